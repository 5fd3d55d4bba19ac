/*
 * Writes a pipe-delimited export file made of one header record, one data record per Hashtable in
 * the data Vector, and one trailer record, separated by newlines. setData must be called before
 * writeFile, because writeFile reads all three fields and fails if any of them is null.
 */
package com.cisco.e911.systemadmin;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is for writing header, data and trailer records to a file
 */
public class E911ExportUtil {

    String _fileName;
    Hashtable _header;
    Hashtable _trailer;
    Vector _Data;

    public E911ExportUtil() {
    }

    public E911ExportUtil(String FN) {
        _fileName = FN;
    }

    public Hashtable getHeader() {
        return _header;
    }

    public Vector getData() {
        return _Data;
    }

    public void setData(Hashtable header, Vector data, Hashtable trailer) {
        _header = header;
        _trailer = trailer;
        _Data = data;
    }

    /**
     * @return Returns an example Hashtable containing NENA header
     */
    public Hashtable getNENAHeader() {
        Hashtable h = new Hashtable();
        h.put("EXD", "8");
        h.put("CON", "CISCO");
        h.put("CYC", "100");
        h.put("REC", "0");
        h.put("GEN", "Info");
        return h;
    }

    public Hashtable getNENATrailer() {
        Hashtable h = new Hashtable();
        h.put("REC", "info");
        return h;
    }

    /**
     * Writes all the data to the file
     */
    public void writeFile() {

        FileOutputStream FO = null;
        DataOutputStream DO = null;

        try {

            // FileOutputStream truncates any existing file, so each call rewrites the whole
            // export.
            FO = new FileOutputStream(_fileName);
            DO = new DataOutputStream(FO);

            writeRecord(DO, _header, "HDR", "NL");

            for (int i = 0; i < _Data.size(); i++) {
                DO.writeBytes("\n");
                writeRecord(DO, (Hashtable) _Data.elementAt(i), "DAT", "NL");
            }

            DO.writeBytes("\n");
            writeRecord(DO, _trailer, "TLR", "NL");

        } catch (Exception E) {
            // Any failure, including a NullPointerException from an unset header, data or trailer,
            // surfaces as an unchecked RuntimeException.
            throw new RuntimeException(E);
        } finally {
            try {
                if (DO != null)
                    DO.close();
                if (FO != null)
                    FO.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Writes ONE record to the file handled by the DataOutputStream 'DO'
     */
    public void writeRecord(DataOutputStream DO, Hashtable H, String begintag,
            String endtag) throws Exception {
        int i = 0;
        // Fields come out in the Hashtable's enumeration order, which is not insertion order, so
        // the order of fields within a record is unspecified.
        Enumeration e = H.keys();

        DO.writeBytes(begintag + "|");

        while (e.hasMoreElements()) {

            if (i != 0)
                DO.writeBytes("|");
            String key = (String) e.nextElement();
            // Key and value are joined with no separator: header {REC=0} yields "HDR|REC0|NL", and
            // an empty Hashtable yields "HDR||NL". writeBytes keeps only the low byte of each
            // char.
            DO.writeBytes(key + (String) H.get(key));
            i++;

        }
        DO.writeBytes("|" + endtag);

    }

    // This main() method is strictly for testing
    public static void main(String[] args) {
        E911ExportUtil Ob = new E911ExportUtil("D://csv//out.txt");
        Hashtable h1 = new Hashtable();
        Vector v = new Vector();
        for (int j = 0; j < 10; j++) {
            for (int i = 0; i < 10; i++) {
                h1.put("<" + i + ">", i + "");
            }
            v.addElement(h1);
            // A fresh Hashtable for each row keeps the ten Vector entries distinct, instead of all
            // of them pointing at one map.
            h1 = new Hashtable();
        }
        Hashtable h2 = new Hashtable();
        for (int i = 10; i < 20; i++)
            h2.put("<" + i + ">", i + "");
        Hashtable h3 = new Hashtable();
        for (int i = 20; i < 30; i++)
            h3.put("<" + i + ">", i + "");

        Ob.setData(h2, v, h3);

        Ob.writeFile();
    }
}
