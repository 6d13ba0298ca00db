/*
 * Builds 24-character hex IDs in the MongoDB ObjectId layout, all big-endian: four bytes of Unix
 * seconds, four bytes identifying machine and process, and four bytes of a shared counter. The
 * static initialiser fixes the machine value once. next and nextWithDashes each take the next
 * counter value, so IDs from one process differ even within the same second.
 */
package com.telbeno.queue;

import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MongoDB ObjectId 生成器
 *
 */
public class ObjectId {

    /**
     * Starts at a random value so separate runs do not repeat counters within the same second; it
     * wraps from Integer.MAX_VALUE to Integer.MIN_VALUE.
     */
    private static AtomicInteger nextInc = new AtomicInteger(new Random().nextInt());
    private static final int machine;
    static {
        try {
            int machineHash;
            try {
                StringBuilder sb  = new StringBuilder();
                Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
                while (e.hasMoreElements()){
                    NetworkInterface ni = e.nextElement();
                    sb.append(ni.toString());
                }
                machineHash = sb.toString().hashCode();
            } catch (Throwable ignored) {
                machineHash = new Random().nextInt();
            }
            // Keeps the interface hash's low 16 bits as the upper half. For example, hash
            // 0x12345678 gives 0x56780000, and a process piece of 0x9ABC then makes machine
            // 0x56789ABC.
            int machinePiece = machineHash << 16;
            int procId = new Random().nextInt();
            try{
                // Off Android this call throws, leaving the random procId in place.
                procId = android.os.Process.myPid();//Android API
            }catch (Throwable ignored){
            }
            ClassLoader loader = ObjectId.class.getClassLoader();
            int loaderId = loader != null ? System.identityHashCode(loader) : 0;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(Integer.toHexString(procId));
            sb2.append(Integer.toHexString(loaderId));
            int procPiece = sb2.toString().hashCode() & 0xFFFF;
            machine = machinePiece | procPiece;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    public static String next(){
        byte[] b12 = new byte[12];
        final ByteBuffer bb = ByteBuffer.wrap(b12);
        // by default BB is big endian like we need
        final int timestamp = (int) (System.currentTimeMillis() / 1000);
        bb.putInt(timestamp);
        bb.putInt(machine);
        bb.putInt(nextInc.getAndIncrement());
        StringBuilder sb = new StringBuilder(24);
        for (byte value : b12) {
            int b = value & 0xff;
            // Pads single-digit bytes, e.g. 0x0a becomes "0a", so every byte takes two characters.
            if (b < 0x10){ sb.append("0").append(Integer.toHexString(b)); } else { sb.append(Integer.toHexString(b)); }

        }
        return sb.toString();
    }

    public static String nextWithDashes(){
        byte[] b12 = new byte[12];
        final ByteBuffer bb = ByteBuffer.wrap(b12);
        // by default BB is big endian like we need
        final int timestamp = (int) (System.currentTimeMillis() / 1000);
        bb.putInt(timestamp);
        bb.putInt(machine);
        bb.putInt(nextInc.getAndIncrement());
        StringBuilder sb = new StringBuilder(24);
        for (int i = 0; i < b12.length; i++) {
            // Dashes go before bytes 4 and 8, giving three groups of eight hex digits, 26
            // characters in all.
            if(i % 4 == 0 && i != 0){
                sb.append("-");
            }
            int b = b12[i] & 0xff;
            if (b < 0x10){ sb.append("0").append(Integer.toHexString(b)); } else { sb.append(Integer.toHexString(b)); }
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        System.out.println(ObjectId.next());
    }
}
