/* Stand-in for the camera scanner's view-finder contract: the overlay a ZBarScannerView draws over its preview. */
package cn.szx.simplescanner.base;

/**
 * Implemented by a View; the scanner shows it on top of the camera preview.
 */
public interface IViewFinder {
}
