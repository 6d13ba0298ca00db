/*
 * Generates 12-byte identifiers rendered as lowercase hex, made of a 4-byte seconds timestamp, a
 * 4-byte per-process machine value and a 4-byte counter. The static initializer computes the
 * machine value once. next and nextWithDashes share the atomic counter, so two ids from the same
 * process and loader differ at least in the counter, even within one second, until the counter
 * wraps.
 */
package com.belnelix.xiaoqingshu.utils;

import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ObjectId {

    /**
     * The counter starts at a random int, so separate processes rarely begin at the same value.
     * getAndIncrement wraps from MAX_VALUE to MIN_VALUE and keeps counting.
     */
    private static AtomicInteger nextInc = new AtomicInteger((new Random()).nextInt());

    private static final int machine;
    static {
        try {
            int machinePiece;
            {
                try {
                    StringBuilder sb = new StringBuilder();
                    Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
                    while (e.hasMoreElements()) {
                        NetworkInterface ni = e.nextElement();
                        sb.append(ni.toString());
                    }
                    // The hash of all interface descriptions is shifted into the high 16 bits,
                    // leaving the low 16 bits for the process piece.
                    machinePiece = sb.toString().hashCode() << 16;
                } catch (Throwable t) {
                    // Any Throwable while enumerating interfaces falls back to random high bits.
                    machinePiece = (new Random().nextInt()) << 16;
                }
            }
            int processPiece;
            {
                // This random value is kept if myPid throws.
                int processId = new Random().nextInt();
                try {
                    processId = android.os.Process.myPid();
                } catch (Throwable t) {
                }

                ClassLoader loader = ObjectId.class.getClassLoader();
                // Mixing in the class loader's identity hash lets two loaders in one process get
                // different machine values.
                int loaderId = loader != null ? System.identityHashCode(loader) : 0;

                StringBuilder sb = new StringBuilder();
                sb.append(Integer.toHexString(processId));
                sb.append(Integer.toHexString(loaderId));
                // Only the low 16 bits are kept, so the OR with the shifted machine piece never
                // overlaps.
                processPiece = sb.toString().hashCode() & 0xFFFF;
            }

            machine = (machinePiece | processPiece);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String next() {
        ByteBuffer bb = ByteBuffer.wrap(new byte[12]);

        // ByteBuffer writes big-endian, so the seconds-since-epoch value leads the id in its
        // natural byte order.
        bb.putInt((int) (System.currentTimeMillis() / 1000));

        bb.putInt(machine);

        bb.putInt(nextInc.getAndIncrement());

        StringBuilder id = new StringBuilder(24);

        for (byte b : bb.array()) {
            int ib = ((int) b & 0xff);
            // Single-digit bytes are padded so each byte always takes two hex characters, for a
            // total of exactly 24. For example, 0x0a becomes "0a", not "a".
            if (ib < 0x10) {
                id.append("0").append(Integer.toHexString(ib));
            } else {
                id.append(Integer.toHexString(ib));
            }
        }

        return id.toString();
    }

    public static String nextWithDashes() {
        ByteBuffer bb = ByteBuffer.wrap(new byte[12]);

        bb.putInt((int) (System.currentTimeMillis() / 1000));

        bb.putInt(machine);

        bb.putInt(nextInc.getAndIncrement());

        StringBuilder id = new StringBuilder(24);

        byte[] bytes = bb.array(); // 原始 12 字节数组
        // The result is three 8-character groups joined by two hyphens, 26 characters in all, so
        // the builder grows past its initial capacity of 24.
        for (int i = 0; i < bytes.length; i++) {
            // 每 4 个字节之间添加连字符
            if (i % 4 == 0 && i != 0) {
                id.append("-");
            }
            int ib = ((int) bytes[i] & 0xff);
            if (ib < 0x10) {
                id.append("0").append(Integer.toHexString(ib));
            } else {
                id.append(Integer.toHexString(ib));
            }
        }

        return id.toString();
    }

    public static void main(String a[]) {
        System.out.println(ObjectId.next());
    }
}
