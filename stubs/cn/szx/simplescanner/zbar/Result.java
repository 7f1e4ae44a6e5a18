/* Stand-in for the camera scanner's decode result: the text of one decoded code. */
package cn.szx.simplescanner.zbar;

public class Result {

    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
