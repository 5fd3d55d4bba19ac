package com.cisco.e911.systemadmin;

import com.cisco.e911.util.wrappers.JGLOrderedSet;

import java.util.Vector;

/**
 * This class is used to get the content from a file.
 * Also functions like searching, viewing particular Record are provided
 */
public class E911DataModel {

    private static String[] s_fileName = {"d:\\csv\\Port.txt",
            "d:\\csv\\Phone.txt",
            "d:\\csv\\Reg.txt",
            "d:\\csv\\zonecsv.txt",
            "d:\\csv\\msagcsv.txt",
            "d:\\csv\\schedule.txt",
            "d:\\csv\\snmp.txt",
            "d:\\csv\\ccmlist.txt",
            "d:\\csv\\switchlist.txt",
            "d:\\csv\\analog.txt"};
    private int m_mode = 0;
    private String[][] m_data;

    public E911DataModel(int m) {
        m_mode = m;
        readFile();
    }

    /**
     * @return Returns a Vector of vectors containing data
     */
    public Vector getData() {
        return toVector(m_data);
    }

    /**
     * @return Returns a Vector containing only fields
     */
    public Vector getFields() {
        Vector fields = new Vector();
        for (int i = 0; i < m_data[0].length; i++) {
            fields.addElement(new String(m_data[0][i]));
        }
        return fields;
    }

    public void readFile() {
        try {
            changeFormat(E911File.readFile(s_fileName[m_mode]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Vector toVector(String[][] data) {
        Vector complete = new Vector();
        Vector record = new Vector();

        for (int i = 0; i < data.length; i++) {
            record = new Vector();
            for (int j = 0; j < data[0].length; j++)
                record.addElement(data[i][j]);
            complete.addElement(record);
        }
        return complete;
    }

    public void changeFormat(Vector v) {

        int noRecords = v.size();
        int noFields = ((Vector) v.elementAt(0)).size();

        m_data = new String[noRecords][noFields];

        for (int i = 0; i < noRecords; i++) {
            Vector record = (Vector) v.elementAt(i);
            for (int j = 0; j < noFields; j++)
                m_data[i][j] = (String) record.elementAt(j);
        }
    }

    public int indexOf(String field) {

        for (int i = 0; i < m_data[0].length; i++) {
            if (m_data[0][i].equals(field)) {
                return i;
            }
        }
        return -1;
    }

    public int offset(String field, String value) {

        readFile();
        int offset = indexOf(field);
        int recno = -1;
        for (int i = 1; i < m_data.length; i++) {
            if (m_data[i][offset].equals(value)) {
                recno = i;
                break;
            }
        }
        return recno;
    }

    public Vector viewRow(String field) {
        readFile();
        int pos = indexOf(field);
        if (pos == -1)
            return null;
        Vector row = new Vector();
        String str;
        for (int i = 1; i < m_data.length; i++) {
            str = new String(m_data[i][pos]);
            row.addElement(str);
        }
        return row;
    }

    /**
     * @return Returns one record of the table as specified by the parameters If
     *         there are more than one of that record only the top most of them
     *         are displayed.
     */
    public String[] viewRecord(String field, String value) {

        readFile();

        String[] record = new String[m_data[0].length];
        int recno = offset(field, value);
        if (recno == -1) { // error
            return null;
        }

        String str;
        for (int i = 0; i < m_data[0].length; i++) {
            str = new String(m_data[recno][i]);
            record[i] = str;
        }
        return record;

    }

    /**
     * Updates the first record that satisfies the condition field "=" value. It
     * replaces that record with the array change.
     *
     * @return if success or not.
     */
    public boolean updateRecord(String field, String value, String[] change) {
        readFile();
        int recno = offset(field, value);
        if (recno == -1)
            return false;
        m_data[recno] = change;
        try {
            E911File.writeFile(m_data, s_fileName[m_mode]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Deletes the first record that satisfies the condition field "=" value.
     *
     * @return if success or not.
     */
    public boolean deleteRecord(String field, String value) {

        readFile();
        int recno = offset(field, value);
        if (recno == -1) { // error
            return false;
        }

        String[][] temp = new String[m_data.length - 1][m_data[0].length];
        int i;
        int j = 0;

        for (i = 0; i < m_data.length; i++) {
            if (i != recno) {
                temp[j++] = m_data[i];
            }
        }
        m_data = new String[temp.length][temp[0].length];
        m_data = temp;

        try {
            E911File.writeFile(m_data, s_fileName[m_mode]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends one row to the table unless its value in the given field
     * already exists
     */
    public boolean insertRecord(String[] record, String field) {

        readFile();
        int pos = indexOf(field);

        if (pos != -1 && record[pos] != null && !record[pos].trim().equals("")) {

            for (int i = 0; i < m_data.length; i++) {
                if (m_data[i][pos].equals(record[pos]))
                    return false;
            }
        }

        String[][] temp = new String[m_data.length + 1][m_data[0].length];

        for (int i = 0; i < m_data.length; i++) {
            temp[i] = m_data[i];
        }
        temp[m_data.length] = record;
        m_data = temp;

        try {
            E911File.writeFile(m_data, s_fileName[m_mode]);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public JGLOrderedSet searchAll(Vector searchList, int mode) {

        JGLOrderedSet result = new JGLOrderedSet();

        for (int i = 0; i < searchList.size(); i++) {

            SearchObj so = (SearchObj) searchList.elementAt(i);

            JGLOrderedSet set = search(so);

            if (i == 0)
                result = set;
            else {
                // mode 1 combines the results with OR, anything else with AND
                if (mode == 1)
                    result = result.union(set);
                else
                    result = result.intersection(set);
            }
        }
        return result;
    }

    public JGLOrderedSet search(SearchObj so) {

        JGLOrderedSet searchSet = new JGLOrderedSet();

        for (int j = 1; j < m_data.length; j++) {

            String str = m_data[j][indexOf(so.field)];

            if (str == null) { // to take care of
                // null value in searches
                // within port table.
                str = "";
            }

            boolean b = false;

            switch (so.match) {

                case 0: // equals
                    b = str.equals(so.value);
                    break;

                case 1: // contains
                    b = str.indexOf(so.value) != -1;
                    break;

                case 2: // starts with
                    b = str.startsWith(so.value);
                    break;

                case 3: // ends with
                    b = str.endsWith(so.value);
                    break;

                case 4: // not empty
                    b = !(str.trim().equals(""));
                    break;

                case 5: // empty
                    b = str.trim().equals("");
                    break;
            }

            if (b) {
                searchSet.add(new Integer(j));
            }
        }
        return searchSet;
    }

}
