// Stand-in for the live-streaming ingest server: takes an RTSP publish (ANNOUNCE, SETUP, RECORD)
// on this machine and the RTP packets interleaved after it, and keeps what it got for inspection.
// Run alone: java ingest.IngestServer [port]
package ingest;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IngestServer implements Runnable {
    /** One publish: its path, its SDP, and the packets and bytes per interleaved channel. */
    public static class Stream {
        public volatile String path;
        public volatile String sdp;
        public volatile boolean recording;
        public final int[] packets = new int[4];
        public final long[] bytes = new long[4];
    }

    private final ServerSocket server;
    public final List<Stream> streams = new CopyOnWriteArrayList<>();

    public IngestServer(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "IngestServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "IngestClient");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Stream stream = new Stream();
        streams.add(stream);
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int first = in.read();
                if (first < 0) {
                    return;
                }
                if (first == '$') {
                    int channel = in.readUnsignedByte();
                    byte[] payload = new byte[in.readUnsignedShort()];
                    // Payloads are only counted and then dropped: nothing is stored, decoded or
                    // passed on, unlike a real ingest server, which does something with the media
                    // it receives.
                    in.readFully(payload);
                    if (channel < 4) {
                        stream.packets[channel]++;
                        stream.bytes[channel] += payload.length;
                    }
                    continue;
                }
                String line = (char) first + readLine(in);
                String[] request = line.split(" ");
                int length = 0;
                String cseq = "0";
                for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                    String lower = h.toLowerCase();
                    if (lower.startsWith("content-length:")) {
                        length = Integer.parseInt(h.substring(15).trim());
                    } else if (lower.startsWith("cseq:")) {
                        cseq = h.substring(5).trim();
                    }
                }
                byte[] body = new byte[length];
                in.readFully(body);
                if ("ANNOUNCE".equals(request[0])) {
                    stream.path = request[1].replaceFirst("rtsp://[^/]*", "");
                    stream.sdp = new String(body, StandardCharsets.UTF_8);
                } else if ("RECORD".equals(request[0])) {
                    stream.recording = true;
                } else if ("TEARDOWN".equals(request[0])) {
                    stream.recording = false;
                }
                // Every request gets the same 200 OK with the fixed session id 1, whatever its
                // method. RTSP as standardised also returns a Transport header on SETUP and can
                // refuse a request, but this server never does either.
                out.write(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nSession: 1;timeout=60\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        IngestServer server = new IngestServer(args.length > 0 ? Integer.parseInt(args[0]) : 8554);
        System.out.println("ingest on rtsp://localhost:" + server.getPort() + "/live");
        Thread.currentThread().join();
    }
}
