/*
 * Runs one TCP listener at a time on a single AsyncServer thread and tracks every accepted client.
 * startServer picks the port from the machine name and hands each client to accept(). A
 * WEILUN_PORT client's bytes go chunk by chunk to every registered SocketResultListener. A
 * SUOWEI_PORT client's text is buffered until the client ends and is then parsed into one
 * EyeResultBean. Each client has an idle timer that is renewed on every chunk; when it expires,
 * the heartbeat listener is told and the client is closed.
 */
package com.elsania.device.tcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elsania.common.util.LogUtils;
import com.elsania.common.util.Utils;
import com.elsania.device.analysize.entity.EyeResultBean;
import com.elsania.device.analysize.util.ParseRefractorData;
import com.elsania.eyehealth.R;
import com.koushikdutta.async.AsyncNetworkSocket;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.callback.ListenCallback;
import com.koushikdutta.async.future.Cancellable;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The TCP server the network refractors connect to: Welch Allyn VS100 ("weilun") and Suowei, each
 * on its own port. Weilun's bytes go to the SocketResultListeners, Suowei's are parsed here.
 */
public class TCPCenter {
    public static final int WEILUN_PORT = 8899;
    public static final int SUOWEI_PORT = 8900;
    /** A client silent for this long (ms) is closed. */
    public static final long HEART_BEAT_TIMEOUT = 30 * 1000;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TCPCenter instance;

    /**
     * Socket callbacks and timers run on this server's thread; closes from other threads are
     * posted to it instead of called directly.
     */
    private final AsyncServer mAsyncServer = new AsyncServer("TCPCenter");
    private AsyncServerSocket weilunServer;
    private AsyncServerSocket suoweiServer;
    /**
     * Copy-on-write, so isConnected() and startServer can iterate while the server thread adds and
     * removes clients.
     */
    private final List<AsyncSocket> clients = new CopyOnWriteArrayList<>();
    /**
     * Incremented only in accept(), so ids start at 1 and keep rising across server restarts.
     */
    private int clientCount;
    private final List<SocketResultListener> socketResultListeners = new CopyOnWriteArrayList<>();
    private volatile TcpSocketHeartBeatCloseListener heartBeatCloseListener;
    private volatile SuoweiDataReceiveListener suoweiDataReceiveListener;

    public static TCPCenter getInstance() {
        if (instance == null) {
            synchronized (TCPCenter.class) {
                if (instance == null) instance = new TCPCenter();
            }
        }
        return instance;
    }

    public AsyncServerSocket getWeilunServer() {
        return weilunServer;
    }

    public AsyncServerSocket getSuoweiServer() {
        return suoweiServer;
    }

    public boolean isConnected() {
        return !clients.isEmpty();
    }

    /**
     * Listens on the machine's port (all interfaces) after stopping the server listening before.
     * The listener hears on the main thread.
     */
    public synchronized void startServer(String machine, SocketStatusListener listener) {
        // Both servers are stopped because the chosen machine may have changed type.
        if (weilunServer != null) weilunServer.stop();
        if (suoweiServer != null) suoweiServer.stop();
        weilunServer = null;
        suoweiServer = null;
        // The closes are posted, so old clients close shortly afterwards, and their closed
        // callbacks remove them from clients.
        for (AsyncSocket client : clients) {
            mAsyncServer.post(client::close);
        }
        boolean suowei = TextUtils.equals(machine, Utils.getApp().getString(R.string.machine_suowei));
        // A machine name matching neither string leaves nothing listening, with both servers null.
        if (!suowei && !TextUtils.equals(machine, Utils.getApp().getString(R.string.machine_weilun))) return;
        AsyncServerSocket server = mAsyncServer.listen(null, suowei ? SUOWEI_PORT : WEILUN_PORT, new ListenCallback() {
            @Override
            public void onAccepted(AsyncSocket socket) {
                accept(socket, suowei, listener);
            }

            @Override
            public void onListening(AsyncServerSocket socket) {
                runOnMain(() -> listener.onListening(socket));
            }

            @Override
            public void onCompleted(Exception ex) {
                LogUtils.d("TCPCenter server completed : " + ex);
                runOnMain(() -> listener.onCompleted(ex));
            }
        });
        if (suowei) {
            suoweiServer = server;
        } else {
            weilunServer = server;
        }
    }

    private void accept(AsyncSocket socket, boolean suowei, SocketStatusListener listener) {
        // For example, the third client accepted since startup gets id 3, even if the first two
        // have already closed.
        int clientId = ++clientCount;
        clients.add(socket);
        // Only AsyncNetworkSocket exposes the underlying socket; for any other kind the listener
        // receives null.
        Object javaSocket = socket instanceof AsyncNetworkSocket ? ((AsyncNetworkSocket) socket).getSocket() : null;
        runOnMain(() -> listener.onAccepted(javaSocket instanceof Socket ? (Socket) javaSocket : null, clientId));
        // Kept per connection, so one client's text is parsed on its own and never mixed with
        // another client's.
        StringBuilder suoweiData = new StringBuilder();
        // Held in an array so the lambdas can replace it; each chunk cancels the pending close and
        // starts a fresh 30 s one.
        Cancellable[] heartBeat = {watchHeartBeat(socket)};
        socket.setDataCallback((emitter, bb) -> {
            heartBeat[0].cancel();
            heartBeat[0] = watchHeartBeat(socket);
            // Copied out once; each listener then gets its own ByteBufferList over these bytes, so
            // reading one list does not drain another's.
            byte[] bytes = bb.getAllByteArray();
            if (suowei) {
                // Chunks are appended in arrival order and decoded with the default charset.
                suoweiData.append(new String(bytes));
                return;
            }
            for (SocketResultListener l : socketResultListeners) {
                l.onMessageReceive(new ByteBufferList(bytes));
            }
        });
        // the end: the client has sent everything and closed its side
        socket.setEndCallback(ex -> {
            if (!suowei) {
                for (SocketResultListener l : socketResultListeners) {
                    l.onSocketEnd();
                }
            } else if (suoweiData.length() > 0 && suoweiDataReceiveListener != null) {
                EyeResultBean result = new ParseRefractorData().parseSuoweiData(suoweiData.toString());
                suoweiDataReceiveListener.onSuoweiDataReceived(result);
            }
        });
        // Runs for every close, including heartbeat timeouts and those from startServer; removing
        // the socket turns isConnected() false once the last client is gone.
        socket.setClosedCallback(ex -> {
            heartBeat[0].cancel();
            clients.remove(socket);
            if (!suowei) {
                for (SocketResultListener l : socketResultListeners) {
                    l.onSocketClose();
                }
            }
        });
    }

    /** Reports the silent client while it still counts as connected, then closes it. */
    private Cancellable watchHeartBeat(AsyncSocket socket) {
        // The timer fires on the server thread, moves to the main thread to report, and then posts
        // the close back to the server thread.
        return mAsyncServer.postDelayed(() -> runOnMain(() -> {
            if (heartBeatCloseListener != null) heartBeatCloseListener.onHeartBeatClose();
            mAsyncServer.post(socket::close);
        }), HEART_BEAT_TIMEOUT);
    }

    public void setSocketResultListener(SocketResultListener listener) {
        // A listener that is already registered is not added again.
        if (!socketResultListeners.contains(listener)) socketResultListeners.add(listener);
    }

    public void removeSocketResultListener(SocketResultListener listener) {
        socketResultListeners.remove(listener);
    }

    public void setTcpSocketHeartBeatCloseListener(TcpSocketHeartBeatCloseListener listener) {
        heartBeatCloseListener = listener;
    }

    public void removeTcpSocketHeartBeatCloseListener() {
        heartBeatCloseListener = null;
    }

    public void setSuoweiDataReceiveListener(SuoweiDataReceiveListener listener) {
        suoweiDataReceiveListener = listener;
    }

    public void removeSuoweiDataReceiveListener(SuoweiDataReceiveListener listener) {
        // Cleared only if the same instance is still set, so a newer screen's listener survives.
        if (suoweiDataReceiveListener == listener) suoweiDataReceiveListener = null;
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * All three are posted to the main thread.
     */
    public interface SocketStatusListener {
        void onListening(AsyncServerSocket socket);

        /**
         * socket is null when the client is not a network socket; clientId comes from clientCount.
         */
        void onAccepted(Socket socket, int clientId);

        void onCompleted(Exception ex);
    }

    /** Called on the server thread. */
    public interface SocketResultListener {
        void onMessageReceive(ByteBufferList bb);

        void onSocketEnd();

        void onSocketClose();
    }

    /** Called on the main thread. */
    public interface TcpSocketHeartBeatCloseListener {
        void onHeartBeatClose();
    }

    /** Called on the server thread. */
    public interface SuoweiDataReceiveListener {
        void onSuoweiDataReceived(EyeResultBean data);
    }
}
