/*
 * Reads and writes files and streams in 8 KB chunks, and copies objects through Java
 * serialization, either via a file or in memory. Almost every method catches IOException, prints
 * it and returns null or nothing, so a failure shows only as a missing result. isFile instead
 * throws IllegalArgumentException for a missing source or a directory. Methods that take streams
 * close them through closeIO, so callers must not use them afterwards, except
 * inputStreamToByteArray, which leaves its stream open.
 */
package com.aldelin.lib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class IOUtil { // 输入输出

    /**
     * Chunk size for reads and copies: 8192 bytes or chars.
     */
    private static final int LENGTH_BYTE = 1024 * 8;// 存储大小

    /**
     * 读入文件内容到字符串
     */
    public static String read(String path) {
        return read(new File(path));
    }

    /**
     * 读入文件内容到字符串
     */
    public static String read(File file) {
        // The IllegalArgumentException from isFile is not caught here, so only stream errors turn
        // into a null result.
        isFile(file);
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读入文件内容到字符串
     */
    public static String read(InputStream is) {

        // A null stream returns null, and closeIO skips null entries, so the call has no effect.
        if (is == null) {
            closeIO(is, null);
            return null;
        }

        BufferedReader br = null;
        try {
            // InputStreamReader without a charset decodes with the platform default, so text
            // written in another encoding may come back altered.
            br = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuffer = new StringBuilder();
            char[] chars = new char[LENGTH_BYTE];
            int count;

            while ((count = br.read(chars, 0, chars.length)) != -1) {
                stringBuffer.append(chars, 0, count);
            }

            is.close();
            br.close();
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(is, br);
        }
        return null;
    }

    /**
     * 二进制写入到文件中
     *
     * @param is 输入流
     * @param f  文件路径
     */
    public static void write(InputStream is, File f) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            // If the file cannot be opened, this call is never reached and the input stream stays
            // open for the caller to close.
            write(is, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeIO(fos);
        }
    }

    /**
     * 二级制写入到文件中
     *
     * @param content 内容
     * @param file    文件路径
     */
    public static void write(String content, File file) {
        write(content, file, false);
    }

    /**
     * 二进制写入到文件中
     *
     * @param content 内容
     * @param file    文件路径
     * @param append  是否追加
     */
    public static void write(String content, File file, boolean append) {
        OutputStream os = null;
        try {
            // append true adds to the end of the file and false truncates it first. getBytes
            // encodes with the platform default charset.
            os = new FileOutputStream(file, append);
            os.write(content.getBytes());
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(os);
        }
    }

    /**
     * 将输入流写入到输出流
     *
     * @param is 输入流
     * @param os 输出流
     */
    public static void write(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[LENGTH_BYTE];
            int length = 0;
            // Copies chunk by chunk until read returns -1, then closes both streams even on
            // success, so the caller hands over ownership of both.
            while ((length = is.read(bytes, 0, bytes.length)) != -1) {
                os.write(bytes, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(is, os);
        }
    }

    public static void copy(File srcFile, File destFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            isFile(srcFile);

            fis = new FileInputStream(srcFile);
            // Opening destFile creates it or truncates its contents before any byte is copied.
            fos = new FileOutputStream(destFile);

            byte[] buffer = new byte[LENGTH_BYTE];
            int length = 0;
            while ((length = fis.read(buffer, 0, buffer.length)) != -1) {
                fos.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(fis, fos);
        }
    }

    public static void copyBuffer(File srcFile, File destFile) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            isFile(srcFile);

            bis = new BufferedInputStream(new FileInputStream(srcFile));
            bos = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buffer = new byte[LENGTH_BYTE];
            int length = 0;

            while ((length = bis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, length);
                // Flushing after each chunk writes every 8 KB out at once instead of letting the
                // buffered stream batch the writes.
                bos.flush();
            }

            bis.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(bis, bos);
        }
    }

    /**
     * 复制（序列化和反序列化，也可以转深拷贝）
     */
    public static Object copyObject(Object srcObject, File destFile) {
        // The object round-trips through destFile, overwriting it. The result is a separate copy
        // built by deserialization, or null when reading back fails.
        writeObject(srcObject, destFile);
        return readObject(destFile);
    }

    /**
     * 将对象写入到文件中
     *
     * @param object   对象
     * @param destFile 指定文件
     */
    public static void writeObject(Object object, File destFile) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(destFile));
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(oos);
        }
    }

    /**
     * 从文件中读取对象
     *
     * @param destFile 指定文件
     * @return 转化获得的对象
     */
    public static Object readObject(File destFile) {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(destFile));
            // A class missing for the stored object gives ClassNotFoundException, and it, like
            // IOException, leads to null.
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeIO(ois);
        }
        return null;
    }

    /**
     * 深拷贝
     */
    public static Object clone(Object obj) {
        ByteArrayOutputStream baoStream = null;
        ByteArrayInputStream baiStream = null;
        try {
            // Write the object out to a byteArrayOutputputStream
            baoStream = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baoStream);
            // The whole object graph must be Serializable, otherwise writeObject throws and the
            // method returns null.
            oos.writeObject(obj);

            // Make an input stream from the byteArrayOutputputStream
            baiStream = new ByteArrayInputStream(baoStream.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(baiStream);
            // Deserializing the just-written bytes builds new instances of every reachable object,
            // which makes the copy deep. Transient fields come back with default values.
            return ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeIO(baoStream, baiStream);
        }
        return null;
    }

    /**
     * 将输入流转换为byte字节数组
     *
     * @param is 输入流
     * @return 字节数组
     */
    public static byte[] inputStreamToByteArray(InputStream is) {
        ByteArrayOutputStream baoStream = new ByteArrayOutputStream(); // 类似于缓冲区
        byte[] buffer = new byte[1024];
        try {
            int len;
            // copy, byte[] buffer ====>>> in out
            while ((len = is.read(buffer)) > -1) {
                baoStream.write(buffer, 0, len);
            }
            baoStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baoStream.toByteArray();
    }

    private static void isFile(String path) {
        isFile(new File(path));
    }

    private static void isFile(File f) {
        // Existence is checked first, so a missing path and a directory give different messages.
        if (!f.exists()) {
            throw new IllegalArgumentException("文件" + f + "不存在");
        } else if (!f.isFile()) {
            throw new IllegalArgumentException(f + "不是一个文件");
        }
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null || closeables.length == 0)
            return;
        // Each close is tried on its own and its IOException is ignored, so one failing stream
        // does not stop the others from closing.
        for (Closeable cb : closeables) {
            try {
                if (cb == null)
                    continue;
                cb.close();
            } catch (IOException e) {
            }
        }
    }
}
