// The stand-in server's one port (8090): hands each connection to the push WebSocket server when it asks for an
// upgrade, else to the REST server, and copies bytes both ways.
package server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

class Front {
    static void start(int port, int restPort, int pushPort) throws Exception {
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket client = front.accept();
                daemon(() -> route(client, restPort, pushPort));
            }
        });
    }

    static void route(Socket client, int restPort, int pushPort) throws Exception {
        InputStream in = client.getInputStream();
        StringBuilder head = new StringBuilder();
        int c;
        while (head.indexOf("\r\n\r\n") < 0 && (c = in.read()) >= 0) head.append((char) c);
        boolean upgrade = head.toString().toLowerCase().contains("upgrade: websocket");
        Socket back = new Socket("127.0.0.1", upgrade ? pushPort : restPort);
        back.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        daemon(() -> pump(back.getInputStream(), client.getOutputStream(), client));
        pump(in, back.getOutputStream(), back);
    }

    static void pump(InputStream in, OutputStream out, Socket closeAfter) throws Exception {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } finally {
            closeAfter.close();
        }
    }

    interface Task {
        void run() throws Exception;
    }

    static void daemon(Task task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }
}
