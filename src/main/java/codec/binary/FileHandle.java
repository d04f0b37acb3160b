/*
 * Wraps a RandomAccessFile on a path and reports failures through return values instead of
 * exceptions. open must come before read, write, writeAt or sync do anything; until then, and
 * after close, they return 0 or false. Read mode opens with "r" and Write with "rw", so a handle
 * opened for writing can also read.
 */
package codec.binary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHandle
{
    private String path;
    public String getPath() { return path; }

    public FileHandle(String path) {
        this.path = path;
    }

    public boolean exists() {
        return new File(path).exists();
    }


    private RandomAccessFile file;

    public void open(FileMode mode) throws FileNotFoundException
    {
        // A null mode, or any mode other than Read or Write, leaves the file field as it was.
        if (mode == FileMode.Read)
            file = new RandomAccessFile(path, "r");
        else if (mode == FileMode.Write)
            file = new RandomAccessFile(path, "rw");
    }

    public void close() throws IOException
    {
        // Clearing the field makes a second close a no-op and makes later calls report failure.
        if (file != null)
        {
            file.close();
            file = null;
        }
    }

    public boolean sync() throws IOException
    {
        if (file == null) return false;
        // Forces buffered data through the file descriptor to the device.
        file.getFD().sync();
        return true;
    }

    public boolean write(byte[] buf, int index, int length)
    {
        if (file == null) return false;
        // Errors are printed and turned into false.
        try { file.write(buf, index, length); }
        catch (Exception ex) { ex.printStackTrace(); return false; }
        return true;
    }

    public boolean writeAt(int position, byte[] buf, int index, int length)
    {
        if (file == null) return false;
        try
        {
            // The pointer is saved and restored so a patch at an absolute position does not move
            // the sequential write position.
            long save = file.getFilePointer();
            file.seek(position);
            file.write(buf, index, length);
            file.seek(save);
        }
        catch (Exception ex) { ex.printStackTrace(); return false; }
        return true;

    }

    public int read(byte[] buf, int index, int length)
    {
        if (file == null) return 0;
        // An end-of-file -1 from RandomAccessFile passes through; 0 means no open file or a caught
        // error.
        try { return file.read(buf, index, length); }
        catch (Exception ex) { ex.printStackTrace(); return 0; }
    }
}
