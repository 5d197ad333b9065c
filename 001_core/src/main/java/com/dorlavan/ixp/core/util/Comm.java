/*
 * Moves single objects through files or streams by serializing with XfrOutputStream into a byte
 * array and deserializing with XfrInputStream from one, so the whole payload is held in memory at
 * once. The file methods open the file and delegate to the stream methods, which close the stream
 * they are given. The no-path variants take the file name from the IXP_IN or IXP_OUT property.
 * Failures surface as IxpException, except ThreadDeath, which is caught first and rethrown
 * unwrapped.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.exception.IxpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to handle Object and Stream based I/O For <Code>Objects</Code>
 * Using <Code>XfrInputStream</Code> and <Code>XfrOutputStream</Code>
 * <p/>
 */
public class Comm {

    /**
     * Read An Object From The Specified Input File
     *
     * @param fileName Path Of The File
     * @return The Object Read
     */

    public static Object readInputObject(String fileName)
            throws IxpException {
        // The delegate already closes the stream, so the close in finally is a repeat, which has
        // no effect under the Closeable contract; an IxpException from the delegate passes
        // through, while an IOException such as a missing file is wrapped.
        Object oo = null;
        FileInputStream inf = null;
        try {
            final String aa = fileName;
            inf = new FileInputStream(aa);
            final FileInputStream ff = inf;
            oo = readInputObject(ff);
        } catch (ThreadDeath dd) {
            throw dd;
        } catch (IOException ee) {
            throw new IxpException(ee);
        } catch (IxpException ee) {
            throw ee;
        } catch (Throwable tt) {
            throw new IxpException(tt);
        } finally {
            try {
                if (inf != null) {
                    final FileInputStream cc = inf;
                    cc.close();
                    inf = null;

                }
            } catch (ThreadDeath dd) {
                throw dd;
            } catch (Throwable tt) {
                throw new IxpException(tt);
            }
        }
        return oo;
    }

    /**
     * Read An Object From The Specified <Code>InputStream</Code>
     * The Stream Is Closed When Done
     *
     * @param inf InputStream
     * @return The Object Read
     */

    public static Object readInputObject(InputStream inf)
            throws IxpException {

        byte[] ee = null;

        {
            ByteArrayOutputStream bb = null;
            try {
                // The stream is read in chunks of up to 8192 bytes for at most 100000 reads, so at
                // most 819,200,000 bytes are taken; each write uses the count read returned, since
                // a read may fill less than the chunk.
                final int cc = 8192;
                bb = new ByteArrayOutputStream();
                final byte[] bb2 = new byte[cc];
                // reads at most 100000 chunks
                for (int ii = 0; ii < (100000); ii++) {
                    final int x = inf.read(bb2);

                    if (x == -1)
                        break;
                    bb.write(bb2, 0, x);
                }

                bb.close();
                ee = bb.toByteArray();
                bb = null;
            } catch (ThreadDeath dd) {
                throw dd;
            } catch (Throwable tt) {
                throw new IxpException(tt);
            } finally {
                try {
                    if (bb != null) {
                        bb.close();
                        bb = null;
                    }
                    // The caller's stream is closed here whether or not the read succeeded.
                    final InputStream aa = inf;

                    aa.close();

                } catch (ThreadDeath dd) {
                    throw dd;
                } catch (Throwable tt) {
                    throw new IxpException(tt);
                }
            }
        }

        Object oo = null;
        XfrInputStream ff = null;
        ByteArrayInputStream bb = null;
        try {
            bb = new ByteArrayInputStream(ee);
            // Deserialization runs over the buffered bytes, so the source stream is already closed
            // by now.
            ff = XfrInputStream.getInstance(bb);
            final XfrInputStream cc = ff;
            oo = cc.readObject();
        } catch (ThreadDeath dd) {
            throw dd;
        } catch (IOException ee2) {
            throw new IxpException(ee2);
        } catch (ClassNotFoundException ee3) {
            throw new IxpException(ee3);
        } catch (Throwable tt) {
            throw new IxpException(tt);
        } finally {
            try {
                if (ff != null) {
                    ff.close();
                    ff = null;
                }
                if (bb != null) {
                    bb.close();
                    bb = null;
                }
            } catch (ThreadDeath dd) {
                throw dd;
            } catch (Throwable tt) {
                // Close errors here are only logged to IxpLog.err, unlike the read phase, where
                // they are thrown.
                tt.printStackTrace(IxpLog.err);
            }
        }

        return oo;
    }

    /**
     * Read An Object From The File Named By The IXP_IN Property
     */

    public static Object readInputObject() throws IxpException {
        try {
            // A missing IXP_IN property passes null to FileInputStream, whose NullPointerException
            // comes back as IxpException.
            final String ef = IxpLog.getProperty("IXP_IN");
            return readInputObject(ef);
        } catch (ThreadDeath dd) {
            throw dd;
        } catch (IxpException ee) {
            throw ee;
        } catch (Throwable tt) {
            throw new IxpException(tt);
        }
    }

    /**
     * Write An Object To The Specified <Code>OutputStream</Code>
     * The Stream Is Closed When Done
     *
     * @param oo  Object To Write To The Stream
     * @param out The Output Stream
     */

    public static int writeOutputObject(Object oo, OutputStream out)
            throws IxpException {

        byte[] ee = null;
        {
            XfrOutputStream ff = null;
            ByteArrayOutputStream bb = null;

            try {

                // The object is fully serialized in memory before any byte reaches out, so a
                // serialization failure writes nothing to it.
                bb = new ByteArrayOutputStream();
                ff = XfrOutputStream.getInstance(bb);
                ff.writeObject(oo);
            } catch (ThreadDeath dd) {
                throw dd;
            } catch (IOException ee2) {
                throw new IxpException(ee2);
            } catch (Throwable tt) {
                throw new IxpException(tt);
            } finally {
                try {
                    // Closing a ByteArrayOutputStream has no effect, so data ff flushes on its own
                    // close still lands in bb, and toByteArray is taken only after ff is closed.
                    bb.close();
                    ff.close();
                    ff = null;
                } catch (ThreadDeath dd) {
                    throw dd;
                } catch (Throwable tt) {
                    tt.printStackTrace(IxpLog.err);
                }
            }
            ee = bb.toByteArray();
        }

        try {
            out.write(ee);
            final OutputStream aa = out;
            aa.flush();
            // Returns the number of serialized bytes written; out is then closed in finally
            // whether or not the write succeeded, with close errors only logged.
            return ee.length;
        } catch (ThreadDeath dd) {
            throw dd;
        } catch (Throwable tt) {
            throw new IxpException(tt);
        } finally {
            try {
                final OutputStream cc = out;
                cc.close();
            } catch (ThreadDeath dd) {
                throw dd;
            } catch (Throwable tt) {
                tt.printStackTrace(IxpLog.err);
            }
        }
    }

    /**
     * Write An Object To The File Named By The IXP_OUT Property
     */

    public static int writeOutputObject(Object oo) throws IxpException {
        final String ef = IxpLog.getProperty("IXP_OUT");
        return writeOutputObject(oo, ef);
    }

    /**
     * Write An Object To The Specified Output File
     *
     * @param oo       Object To Write To The Stream
     * @param fileName Path Of The File
     */

    public static int writeOutputObject(Object oo,
                                        String fileName)
            throws IxpException {
        // cc starts at -1, but every failure path throws, so a normal return carries the
        // delegate's byte count; FileOutputStream replaces any existing file contents.
        int cc = -1;
        FileOutputStream out = null;
        try {
            final String ff = fileName;
            out = new FileOutputStream(ff);
            final FileOutputStream bb = out;
            cc = writeOutputObject(oo, bb);
        } catch (ThreadDeath dd) {
            throw dd;
        } catch (IxpException ee) {
            throw ee;
        } catch (IOException ee2) {
            throw new IxpException(ee2);
        } catch (Throwable tt2) {
            throw new IxpException(tt2);
        } finally {
            try {
                if (out != null) {
                    final FileOutputStream tt = out;
                    tt.close();
                    out = null;
                }
            } catch (ThreadDeath dd) {
                throw dd;
            } catch (Throwable tt2) {
                tt2.printStackTrace(IxpLog.err);
            }
        }
        return cc;
    }

}
