/*
 * Stand-in for the app's IM server: the frames that SocketThread speaks, read and built here with
 * the server's own code (no app class). A frame is a 17-byte header ('|', short version 1,
 * short bus = sequence number, int session 0, int body length, int command) and the body.
 * Integers are big-endian and strings UTF-8 bytes, as in com.cn.xm.yunluhealth.util.ByteTool.
 */
package standin.im;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

final class Frame {
    static final int HEAD = 17;
    /** The client reads a frame into a 10240-byte buffer. */
    static final int MAX_BODY = 10240 - HEAD;

    final short bus;
    final int command;
    final ByteBuffer body;

    private Frame(short bus, int command, ByteBuffer body) {
        this.bus = bus;
        this.command = command;
        this.body = body;
    }

    /** The next frame from in (bytes before a '|' are skipped); null when the peer has closed. */
    static Frame read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        int b;
        while ((b = data.read()) != '|') {
            if (b < 0) {
                return null;
            }
        }
        data.readShort(); // version
        short bus = data.readShort();
        data.readInt(); // session
        int length = data.readInt();
        int command = data.readInt();
        if (length < 0 || length > MAX_BODY) {
            throw new IOException("frame length out of range: " + length);
        }
        byte[] body = new byte[length];
        data.readFully(body);
        return new Frame(bus, command, ByteBuffer.wrap(body));
    }

    /** An empty body to fill with put*; it holds at most MAX_BODY bytes (BufferOverflowException past that). */
    static ByteBuffer body() {
        ByteBuffer b = ByteBuffer.allocate(HEAD + MAX_BODY);
        b.position(HEAD);
        return b;
    }

    /** The bytes of a frame carrying what was put into b. */
    static byte[] build(ByteBuffer b, int command, short bus) {
        b.put(0, (byte) '|').putShort(1, (short) 1).putShort(3, bus).putInt(5, 0)
                .putInt(9, b.position() - HEAD).putInt(13, command);
        return Arrays.copyOf(b.array(), b.position());
    }
}
