package com.cisco.e911.systemadmin;

import com.cisco.e911.util.E911AdminException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles all data read and write operations on a comma or tab
 * separated file whose first line holds the field names.
 */

public class E911Data {

    String _fileName = "";
    Vector _fields = new Vector();
    Vector _Data = new Vector();

    public E911Data() {
    }

    public E911Data(String FN) throws E911AdminException {
        _fileName = FN;
        FileInputStream FI = null;
        try {
            FI = new FileInputStream(_fileName);
            try {
                readFile(FI);
            } catch (E911AdminException exp) {
                throw exp;
            }
        } catch (FileNotFoundException e) {
            throw new E911AdminException("File not Found " + e.getMessage());
        } finally {
            try {
                if (FI != null) {
                    FI.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * @return Retuns the fields of the file in a vector
     */
    public Vector getFields() {
        return _fields;
    }

    /**
     * @return Retuns all data in the table . This is a vector of Vectors
     */
    public Vector getData() {
        return _Data;
    }

    public E911Data(String FN, String field, int match) {
    }

    public void readFile(FileInputStream FI) throws E911AdminException {

        BufferedReader BD = new BufferedReader(new InputStreamReader(FI));
        String line = new String();
        try {
            line = BD.readLine();
            if (line != null) {
                _fields = readNext(line);
                _Data = new Vector();
                while (true) {
                    try {
                        line = BD.readLine();
                    } catch (Exception e) {
                        throw new E911AdminException("Failed to read the file " + e.getMessage());
                    }
                    if (line == null) {
                        return;
                    } else {
                        _Data.addElement(readNext(line));
                    }
                }
            }
        } catch (Exception exp) {
            throw new E911AdminException("Failed to read the file " + exp.getMessage());
        } finally {
            try {
                if (BD != null) {
                    BD.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * @return Returns one record parsed from the given line
     */
    public Vector readNext(String s) {

        Vector V = new Vector();

        if (s.indexOf('\t') == -1) {
            s = convert_comma_to_tab(s);
        }

        StringTokenizer st = new StringTokenizer(s, "\t", true);

        String t;
        try {
            while (st.hasMoreTokens()) {
                t = st.nextToken();
                if (t.equals("\t")) {
                    V.addElement(" ");
                } else {
                    V.addElement(t);
                    t = st.nextToken();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return V;
    }

    /**
     * @return Always returns an empty Vector
     */
    public Vector searchData(String Field, int match) {
        return new Vector();
    }

    private String convert_comma_to_tab(String s) {
        StringBuffer b = new StringBuffer(s.length());
        int i = 0;
        boolean inside_quote = false;
        char c;
        for (i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (c == '\'') {
                if (!inside_quote && (i == 0 || s.charAt(i - 1) == ',')) {
                    inside_quote = true;
                    continue;
                } else if (inside_quote && (i == s.length() - 1 || s.charAt(i + 1) == ',')) {
                    inside_quote = false;
                    continue;
                }
            } else if (c == ',' && !inside_quote)
                c = '\t';
            else if (c == '\t' && inside_quote)
                c = ' ';
            b.append(c);
        }
        return b.toString();
    }

    /**
     * Deletes the first record that satisfies the condition field "=" value.
     *
     * @return if success or not.
     */
    public boolean deleteRecord(String field, String value) throws E911AdminException {

        int offset = indexOf(field);
        if (offset == -1) { // error
            return false;
        }

        for (int i = 0; i < _Data.size(); i++) {

            Vector record = (Vector) _Data.elementAt(i);
            if (record.elementAt(offset).equals(value)) {

                _Data.removeElementAt(i);
                writeFile();
                return true;
            }
        }
        return false;
    }

    /**
     * Writes all the data to the file
     */

    public void writeFile() throws E911AdminException {

        FileOutputStream FO = null;
        DataOutputStream DO = null;

        try {
            FO = new FileOutputStream(_fileName);
            DO = new DataOutputStream(FO);
            writeRecord(DO, _fields);
            DO.writeBytes("\n");
            for (int i = 0; i < _Data.size(); i++) {
                writeRecord(DO, (Vector) _Data.elementAt(i));
                DO.writeBytes("\n");
            }
        } catch (Exception E) {
            throw new E911AdminException("Failed to write the file " + E.getMessage());
        } finally {
            try {
                if (DO != null)
                    DO.close();
                if (FO != null)
                    FO.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes ONE record to the file handled by the DataOutputStream 'DO'
     */
    public void writeRecord(DataOutputStream DO, Vector V) throws Exception {
        int i = 0;
        while (true) {
            String s = (String) V.elementAt(i);
            if (s.indexOf(',') != -1)
                s = "\"" + s + "\"";
            DO.write(s.getBytes());
            i++;
            if (i == V.size()) {
                DO.writeBytes(",");
                break;
            } else
                DO.writeBytes(",");
        }
    }

    /**
     * @return Returns one record of the table as specified by the
     *         parametersIf there are more than one of that record only the top
     *         most of them are displayed.
     */
    public Vector viewRecord(String field, String value) {
        int offset = indexOf(field);
        if (offset == -1) { // error
            return null;
        }
        for (int i = 0; i < _Data.size(); i++) {
            Vector record = (Vector) _Data.elementAt(i);
            if (record.elementAt(offset).equals(value)) {
                return (Vector) _Data.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Updates the first record that satisfies the condition field "=" value. It
     * replaces that record with the vector update.
     *
     * @return if success or not.
     */
    public boolean updateRecord(String field, String value, Vector update) throws E911AdminException {

        int offset = indexOf(field);
        if (offset == -1) { // error
            return false;
        }

        for (int i = 0; i < _Data.size(); i++) {
            Vector record = (Vector) _Data.elementAt(i);
            if (record.elementAt(offset).equals(value)) {
                _Data.setElementAt(update, i);
                writeFile();
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one row to the table
     */
    public void insertRecord(Vector insert) throws E911AdminException {

        _Data.addElement(insert);
        writeFile();
    }

    /**
     * Returns the offset of a particular field
     */
    public int indexOf(String field) {
        return _fields.indexOf(field);
    }

    /**
     * Sets the fields and data and writes them to the file
     */
    public void setData(Vector fieldsData, Vector data) throws E911AdminException {

        _Data = data;
        _fields = fieldsData;
        writeFile();
    }

    /**
     * Sets the data and writes it to the file
     */
    public void setData(Vector data) throws E911AdminException {
        _Data = data;
        writeFile();
    }
}
