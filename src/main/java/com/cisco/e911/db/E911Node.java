/*
 * Keeps a four-level tree of root, IP, module and port nodes that maps an IP address, a module id
 * and a port or port range to an ERL name string. Root and IP nodes keep their children both in a
 * sorted set and in a Hashtable keyed by name. Module nodes keep only the sorted set and match
 * ports by name or by numeric range, and they merge neighbouring ranges that share an ERL name.
 * addNode builds a path with createChild at each level, and createChild returns an existing child
 * rather than adding a duplicate. The deleteNode overloads remove or trim entries, and
 * deleteRecursively then removes ancestors left without children.
 */
package com.cisco.e911.db;

import com.cisco.e911.util.E911Tracer;
import com.cisco.e911.util.E911TracerLog;
import com.cisco.e911.util.wrappers.JGLOrderedSet;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.OrderedSetIterator;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

public class E911Node {
    
    /**
     * Inclusive bounds tested by isInRange; for port nodes they are the ports covered, while IP
     * and module nodes built through addNode keep 0 and 0.
     */
    public int rangeStart = 0;
    public int rangeEnd = 0;
    /**
     * For children of root or IP nodes this is also the Hashtable key; port names are rewritten to
     * "start-end" or a single number when ranges merge or shrink.
     */
    public String name;
    /**
     * Ordered by EvalPredicate, which is what pruneChildren relies on to find adjacent port ranges
     * side by side.
     */
    public JGLOrderedSet _children = 
                              new JGLOrderedSet(new E911Node.EvalPredicate());
    /**
     * Stays null until the first createChild on a root or IP node; every lookup treats null as "no
     * children". Module nodes never fill it and scan _children instead.
     */
    public Hashtable _childLookupTable = null;

    public JGLOrderedSet getChildren() {
        return (JGLOrderedSet)_children.clone();
    }
    
    /**
     * Set by createChild and cleared when a node is detached; deleteNode and deleteRecursively
     * climb the tree through it.
     */
    E911Node _parent = null;

    public static final int ROOT_NODE = 0;
    public static final int IP_NODE = 1;
    public static final int MODULE_NODE = 2;
    public static final int PORT_NODE = 3;

    public int type;
 
    /**
     * Less-than test for the sorted child sets, chosen by the first node's type. Module names
     * compare as integers, so "9" sorts before "10", and fall back to string order with a printed
     * stack trace when either name is not an integer. Root nodes, and any other type, get false.
     */
    private class EvalPredicate implements BinaryPredicate {
        private static final long serialVersionUID = -1588979385306771764L;
        public boolean execute(Object first, Object second) {
            E911Node node1 = (E911Node) first;
            E911Node node2 = (E911Node) second;
            int type = node1.getNodeType();
            switch (type) {
            case IP_NODE:

                return node1.getName().compareTo(node2.getName()) < 0;
            case MODULE_NODE:
                try {
                    int id1 = Integer.parseInt(node1.getName());
                    int id2 = Integer.parseInt(node2.getName());
                    return id1 < id2;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return (node1.getName().compareTo(node2.getName()) < 0);
                }
            case PORT_NODE:
                // Ports are ordered by their first port only; the end of the range plays no part.
                return (node1.rangeStart < node2.rangeStart);
            }
            return false;
        }

    }

    /**
     * IP-level node; its module children are looked up by name.
     */
    protected class E911IpNode extends E911Node {
        E911IpNode(String name, int rangeStart, int rangeEnd) {
            super(IP_NODE, name);
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        /**
         * Returns the module already stored under this exact name, without trimming, and ignores
         * the new range in that case. Otherwise it links a new module to this node and registers
         * it in both the set and the lazily created table.
         */
        public E911Node createChild(String name, int rangeStart, int rangeEnd) {
            // Check if child present already
            E911Node child = getChild(name);
            if (child != null) {
                return child; // already exists
            }
            if (_childLookupTable == null) {
                _childLookupTable = new Hashtable();
            }

            child = new E911ModuleNode(name, rangeStart, rangeEnd);
            child._parent = this;
            _children.add(child);
            _childLookupTable.put(name, child);
            return child;
        }

        public boolean isChildPresent(E911Node node) {
            return isChildPresent(node.getName());
        }
        /**
         * Exact-name lookup only; unlike the root's version it does no address resolution.
         */
        public boolean isChildPresent(String name) {
           
            if (_childLookupTable == null) {
                return false;
            }
            E911Node node = (E911Node) _childLookupTable.get(name);
            if (node != null) {
                return true;
            }
            return false;
        }

        public E911Node getChild(String name) {

            if (_childLookupTable == null) {
                return null;
            }
            return (E911Node) _childLookupTable.get(name);
        }
    }

    /**
     * Module-level node; its port children are single ports or
     * port ranges such as "0-2".
     */
    protected class E911ModuleNode extends E911Node {
        E911ModuleNode(String name,
                        int rangeStart, int rangeEnd) {
            super(MODULE_NODE, name);
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        public E911Node createChild(String name, int rangeStart, int rangeEnd) {
            // A port created without an ERL name gets "", which is the value pruneChildren
            // compares against.
            return createChild(name,rangeStart, rangeEnd, "");
        }
        public E911Node createChild(String name,
                                    int rangeStart,
                                    int rangeEnd,
                                    String erlName) {
            // getChild is range-aware: with a child "0-5" carrying ERL "A",
            // createChild("3",3,3,"B") returns that "0-5" node unchanged and "B" is dropped.
            E911Node child = getChild(name);
            if (child != null) {
                return child; // already exists
            }
            child = new E911PortNode(name, rangeStart, rangeEnd, erlName);
            child._parent = this;
            _children.add(child);
            // Runs after every insert so that a new port touching a neighbour with the same ERL
            // name is folded into it.
            pruneChildren();
            return child;
        }

        /**
         * Matches a child by equal name, or by number. A single name is trimmed and must fall in a
         * child's range. A name with "-" is split at its first dash, and both ends must fall
         * inside the same child. A single name that does not parse prints a stack trace and moves
         * on to the next child.
         */
        public boolean isChildPresent(E911Node par) {
            Enumeration e = _children.elements();
            boolean check = (par.getName().indexOf("-")!=-1);
            while (e.hasMoreElements()) {
                E911Node node = (E911Node)e.nextElement();
                if(par.getName().equals(node.getName()))
                    return true;
                if(!check)
                {
                    //node is not a range
                    try {
                        int id = Integer.parseInt(par.getName().trim());
                        if(node.isInRange(id))
                            return true;
                        else
                            continue;
                    } catch(NumberFormatException ex) {
                        ex.printStackTrace();
                        continue;
                    }                       
                }
                if(check)
                {
                    try {
                        // For "3-5" this gives 3 and 5; "4-8" against a child "0-5" fails because
                        // 8 lies outside it.
                        int id1 = Integer.parseInt(par.getName().substring(0,par.getName().indexOf("-")));
                        int id2 = Integer.parseInt(par.getName().substring(par.getName().indexOf("-")+1,
                                                                par.getName().length()));
                        if(node.isInRange(id1) && node.isInRange(id2))
                            return true;
                    } catch(NumberFormatException ex) {
                            ex.printStackTrace();                            
                        }                         
                }                
            }
            return false;
        }


        /**
         * Same matching as the node form, except that the single name is parsed without trimming.
         */
        public boolean isChildPresent(String name) {
    
            Enumeration e = _children.elements();
            boolean check = (name.indexOf("-")!=-1);
            while (e.hasMoreElements()) {
                E911Node node = (E911Node)e.nextElement();
                if(name.equals(node.getName()))
                    return true;
                if(!check)
                {
                    //node is not a range
                    try {
                        int id = Integer.parseInt(name);
                        if(node.isInRange(id))
                            return true;
                        else
                            continue;
                    } catch(NumberFormatException ex) {
                        ex.printStackTrace();
                        continue;
                    }                   
                }
                if(check)
                {
                    try {
                        int id1 = Integer.parseInt(name.substring(0,name.indexOf("-")));
                        int id2 = Integer.parseInt(name.substring(name.indexOf("-")+1,
                                                                    name.length()));                        
                        if(node.isInRange(id1) && node.isInRange(id2))
                            return true;
                        else
                            continue;
                    } catch(NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }                
            }
            return false;
        }

        /**
         * Returns the child found by the same name-or-range test. A single name that is not an
         * integer ends the scan with null at the first child whose name differs from it. An
         * unparsable range name goes on to the next child.
         */
        public E911Node getChild(String name) {
            Enumeration e = _children.elements();
            boolean check = (name.indexOf("-")!=-1);
            while (e.hasMoreElements()) {
                E911Node node = (E911Node)e.nextElement();
                if(name.equals(node.getName()))
                    return node;
                if(!check)
                {
                    //node is not a range
                    try {
                        int id = Integer.parseInt(name);                            
                        if(node.isInRange(id))
                            return node;
                        else
                            continue;
                    } catch(NumberFormatException ex) {
                        ex.printStackTrace();
                        return null;
                    }
                }
                if(check)
                {
                    try {
                        int id1 = Integer.parseInt(name.substring(0,name.indexOf("-")));
                        int id2 = Integer.parseInt(name.substring(name.indexOf("-")+1,
                                                               name.length()));                        
                        if(node.isInRange(id1) &&
                           node.isInRange(id2))
                            return node;
                        else
                            continue;
                    } catch(NumberFormatException ex) {
                            ex.printStackTrace();
                        }                        
                }                
            }
            return null;
        }

        //
        // merge port ranges with the same ERL name that are exactly
        // adjacent to each other.
        
        //This function relies on the fact that set is ordered
                                               
        public void pruneChildren() {
             if (_children.isEmpty()) {
                 return;
             }
             // node1 is the current merge target, and node2 is the element after it. Example with
             // all ERL "A": "0-2", "3", "4-6" first becomes "0-3" and then "0-6", leaving one
             // child. The isEmpty check above keeps get() from being called on an empty set.
             OrderedSetIterator iter = _children.begin();
             E911Node node1 = null;
             E911Node node2 = null;
             node1 =  (E911Node)iter.get();
             iter.advance();
             while (iter.hasMoreElements()) {
                 node2 = (E911Node) iter.get();
                 if (node1.getERLName().equals(node2.getERLName())) {
                     // Only ranges that touch exactly are merged: 0-2 with 3-4 differ by 1 and
                     // merge; 0-2 with 4-5, or overlapping ranges, stay apart.
                     if (node2.getRangeStart() - node1.getRangeEnd() == 1) {
                         node1.rangeEnd  = node2.rangeEnd;
                         // The node has no lookup-table entry to update, because module children
                         // live only in _children.
                         node1.setName("" + node1.rangeStart+"-"+node1.rangeEnd);
                         _children.remove(node2);
                         // Steps back after the removal so that the advance at the end of the loop
                         // compares node1, now enlarged, with the element that followed the
                         // removed one.
                         iter.retreat();
                     } else {
                         node1 = node2;
                     }
                 } else {
                     // Since only port nodes return a non-empty ERL name, this comparison groups
                     // ports by ERL name.
                     node1 = node2;
                 }
                 iter.advance();
             }
         }

    }

    /**
     * Port-level leaf node carrying an ERL name.
     */
    protected class E911PortNode extends E911Node {
        E911PortNode(String name, int rangeStart,
                     int rangeEnd, String erlName) {
            super(PORT_NODE, name);
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.erlName  = erlName;
        }

        
        /**
         * Ports are leaves, so every child operation here yields null or false.
         */
        public E911Node createChild(String name, int rangeStart, int rangeEnd) {
            return null;
        }

        public boolean isChildPresent(E911Node node) {
                return false;
        }
        public boolean isChildPresent(String name) {
                return false;
        }


        public E911Node getChild(String name) {
           
            return null;
        }
        private String erlName=null;
        public String getERLName() {
            // Turning null into "" keeps the equals call in pruneChildren from failing on ports
            // without an ERL name.
            if (erlName != null) {
                return erlName;
            }
            return "";
        }


         // ********************************
         // Internal TRACE method
         // ********************************
        protected synchronized void internalPrintTree(String pad,
                                              StringBuffer sb) {
            sb.append(pad);
            // Prints the raw field, which can show "null", and does not recurse because ports have
            // no children.
            sb.append(this.getName()+" "+erlName);
            sb.append("\n");
        }

        public String toString() {
           return super.toString()+" ERLName ="+this.getERLName()+"";
        }
     

    }
    
    /**
     * Looks first for the exact name. When the given node is an IP node, it then resolves that
     * name and tries the text form of each resolved address as a key. A name that cannot be
     * resolved prints a message and gives false.
     */
    public boolean isChildPresent(E911Node node) { 
        if (_childLookupTable == null) {
            return false;
        }
        
        // Check if its a string with IP address
        if (_childLookupTable.get(node.getName()) != null) {
            return true;
        } else {
            if(node.getNodeType()==IP_NODE){    
            
            
                try
                {
                    InetAddress[] addr = InetAddress.getAllByName(node.getName());

                    for (int i=0; i<Array.getLength(addr) ; i++)
                    {
                        if(_childLookupTable.get(addr[i].getHostAddress())!=null)
                            return true;
                    }
                }
                catch(java.net.UnknownHostException ex)
                {
                    System.out.println("host not found");
                    ex.printStackTrace();
                    return false;
                }
            }
        }
            
            return false;
    }
    
    
    public boolean isChildPresent(String name) {
        if (_childLookupTable == null) {
            return false;
        }

        // Check if its a string with IP address
        if (_childLookupTable.get(name) != null) {
            return true;
        } else {
            // Address resolution here depends on this node being the root, whereas the node form
            // checks the type of its argument.
            if(this.getNodeType()==ROOT_NODE){    
                try
                {
                    InetAddress[] addr = InetAddress.getAllByName(name);
    
                    for (int i=0; i<Array.getLength(addr) ; i++)
                    {
                        if(_childLookupTable.get(addr[i].getHostAddress())!=null)
                            return true;
                    }
                }
                catch(java.net.UnknownHostException ex)
                {
                    System.out.println("host not found");
                    ex.printStackTrace();
                    return false;
                }
            }
        }
            
        return false;
    }
    
    
    public E911Node getChild(String name) {

        if (_childLookupTable == null) {
            return null;
        }
        E911Node node = (E911Node) _childLookupTable.get(name);
        if (node != null) {
            return node;
        } else {
            if(this.getNodeType()==ROOT_NODE){    
            
                try
                {
                    InetAddress[] addr = InetAddress.getAllByName(name);

                    for (int i=0; i<Array.getLength(addr) ; i++)
                    {
                        node = (E911Node) _childLookupTable.get(addr[i].getHostAddress());
                        if(node!=null)
                            return node;
                    }
                    // node is null here, because the loop returns as soon as one is found.
                    return node;
                }
                catch(java.net.UnknownHostException ex)
                {
                    System.out.println("host not found");
                    ex.printStackTrace();
                    return node;
                }
            }
        }
        return node;
    }

    /**
     * Constructor
     *
     * @param nodeType int
     */
   
    public E911Node(int  nodeType, String nodeName) {
        type = nodeType;
        name=nodeName;
    }

    int getNodeType() {
        return type;
    }

    public boolean isRoot() {
        return type == ROOT_NODE;
    }

    public static E911Node getRootNode(String nodeName) {
        return new E911Node(ROOT_NODE, nodeName);
    }
    
    /**
     * Both ends are inclusive, so a node covering 3-5 accepts 3, 4 and 5.
     */
    public boolean isInRange(int portID)
    {
        return ((portID <= this.rangeEnd) && (portID >= this.rangeStart));
    }

    /**
     * Always creates an E911IpNode, whatever this node's type. Because getChild can resolve host
     * names, adding a name that resolves to an address already stored returns that existing IP
     * node.
     */
    public E911Node createChild(String name, int rangeStart, int rangeEnd) {
        // Check if child present already
        E911Node child = getChild(name);
        if (child != null) {
            return child; // already exists
        }
        if (_childLookupTable == null) {
            _childLookupTable = new Hashtable();
        }

        child = new E911IpNode(name, rangeStart, rangeEnd);
        child._parent = this;
        _children.add(child);
        _childLookupTable.put(name, child);
        return child;
    }

    /**
     * Ignores the ERL name. It exists so that callers can use the four-argument form on any node;
     * only the module override stores it.
     */
    public E911Node createChild(String name,
                                int rangeStart, int rangeEnd, String erlName) {
        return createChild(name, rangeStart, rangeEnd);
    }
    /**
     * Runs all three levels in turn: IP lookup with resolution, module by exact key, then the port
     * whose range covers the trimmed pid. For example, pid "4" returns a "0-6" node.
     */
    public E911Node getNode(String IP, String mid, String pid) {
        E911Node child = getChild(IP);
        if(child!=null)
        {
            child = child.getChild(mid);
            if(child!=null)
            {
                return child.getChild(pid.trim());
            }
        }
        return null;

    }

    /**
     * Removes nothing above the IP level, since the root is its parent. When the first lookup
     * fails, the name is resolved again and every matching child is removed. The result is true
     * whenever resolution succeeds, even if nothing matched, and false only when resolution fails.
     */
    public boolean deleteNode(String IP) {
        E911Node child = getChild(IP);
        if(child!=null)
        {
            E911Node parent = child.getParent();
            parent._children.remove(child);
            // The child may have been found under a resolved address, so its stored name is the
            // key removed from the table.
            parent._childLookupTable.remove(child.getName());
            child._parent = null;
            child=null;
            return true;
        }
        
        try {
            InetAddress[] addr = InetAddress.getAllByName(IP);
            for (int i = 0; i < Array.getLength(addr); i ++) {
                child = getChild(addr[i].getHostAddress());
                if(child!=null)
                {
                    E911Node parent = child.getParent();
                    parent._children.remove(child);
                    parent._childLookupTable.remove(child.getName());
                    child._parent = null;
                    child=null;
                }
            }
        } catch(java.net.UnknownHostException ex) {
            System.out.println("host not found");
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Removes the module together with all its ports, keyed by mid as given, which is the same key
     * getChild matched. deleteRecursively then drops the IP node if this was its last module.
     */
    public boolean deleteNode(String IP,String mid) {
        E911Node child = getChild(IP);
        if(child!=null)
        {
            child = child.getChild(mid);
            if(child!=null)
            {
                E911Node parent = child.getParent();
                parent._children.remove(child);
                parent._childLookupTable.remove(mid);
                child._parent = null;
                child=null;
                deleteRecursively(parent);
                return true;
            }
        }        
        return false;
    }
    
    
    /**
     * getNode finds the port node covering pid, and the pid's ends are compared with that node's
     * bounds. Example with node "0-9": "0-3" leaves "4-9", "7-9" leaves "0-6", and "3-5" replaces
     * it with "0-2" and "6-9" carrying the same ERL name.
     */
    public boolean deleteNode(String IP,String mid,String pid) {
        E911Node child = getNode(IP,mid,pid);
        E911Node parent = null;
        int begin,end,id1,id2,id;
        if(child!=null)
        {
            parent = child.getParent();
            if(pid.indexOf("-")!=-1)//range
            {
                begin = child.rangeStart;
                end = child.rangeEnd;
                // These parses are not caught, so a pid that matched only by equal name but is not
                // numeric throws NumberFormatException here.
                id1 = Integer.parseInt(pid.substring(0,pid.indexOf("-")));
                id2 = Integer.parseInt(pid.substring(pid.indexOf("-")+1,pid.length()));
                if((begin == id1)&&(end == id2)){//complete delete
                    // The child must leave the set before deleteRecursively, so the parent's
                    // emptiness check sees it gone.
                    parent._children.remove(child);
                    deleteRecursively(parent);
                    child._parent = null;
                    child = null;
                }
                else if(begin==id1)//left delete
                {
                    // A single port is left behind as a plain name: node "2-4" with pid "2-3"
                    // becomes "4".
                    child.rangeStart = id2+1;
                    if(child.rangeStart == child.rangeEnd)
                        child.setName(""+child.rangeStart);
                    else
                        child.setName(""+child.rangeStart+"-"+child.rangeEnd);
                }
                else if(end==id2)//right delete
                {
                    child.rangeEnd = id1 - 1;
                    if(child.rangeStart == child.rangeEnd)
                        child.setName(""+child.rangeStart);
                    else
                        child.setName(""+child.rangeStart+"-"+child.rangeEnd);
                }
                else //middle delete
                {
                    String erlName = child.getERLName();
                    // The old node is removed before the halves are created, so createChild's
                    // range lookup cannot return it. A half of one port gets a plain name.
                    parent._children.remove(child);
                    child._parent = null;
                    child = null;
                    if(begin==(id1-1))
                        parent.createChild(""+(begin),begin,begin,erlName);
                    else
                        parent.createChild(""+begin+"-"+(id1-1),begin,id1-1,erlName);
                    if(end==(id2+1))
                        parent.createChild(""+(end),end,end,erlName);
                    else
                        parent.createChild(""+(id2+1)+"-"+end,id2+1,end,erlName);                    
                }
                return true;
           }
           else//single node
           {
               begin = child.rangeStart;
               end = child.rangeEnd;
               id = Integer.parseInt(pid.trim());
               // The found node covers id, so a single-port node here always equals id and is
               // removed whole.
               if(begin==end)//complete delete
               {
                   parent._children.remove(child);
                   deleteRecursively(parent);
                   child._parent = null;
                   child = null;
               }
               else if(begin==id)//left delete
               {
                   // Node "4-6" with pid "4" becomes "5-6"; node "4-5" with pid "4" becomes "5".
                   child.rangeStart++;
                   if(child.rangeStart == child.rangeEnd)
                       child.setName(""+child.rangeStart);
                   else
                       child.setName(""+child.rangeStart+"-"+child.rangeEnd);
               }
               else if(end == id)//right delete
               {
                   child.rangeEnd--;
                   if(child.rangeStart == child.rangeEnd)
                       child.setName(""+child.rangeStart);
                   else
                       child.setName(""+child.rangeStart+"-"+child.rangeEnd);
               }
               else //middle delete
               {
                    // Node "4-6" with pid "5" becomes "4" and "6"; the two halves are not
                    // adjacent, so pruneChildren keeps them apart.
                    String erlName = child.getERLName();
                    parent._children.remove(child);
                    child._parent = null;
                    child = null;
                    if(begin==(id-1))
                        parent.createChild(""+(begin),begin,begin,erlName);
                    else
                        parent.createChild(""+begin+"-"+(id-1),begin,id-1,erlName);
                    if(end==(id+1))
                        parent.createChild(""+(end),end,end,erlName);
                    else
                        parent.createChild(""+(id+1)+"-"+end,id+1,end,erlName);                    
               }
               return true;
           }            
        }
        return false;
    }

    /**
     * Climbs from node towards the root, removing each node that has no children from its parent's
     * set and, where one exists, its table. It stops at the root or at the first node that still
     * has children. A non-root node passed in must still have a parent.
     */
    public void deleteRecursively(E911Node node)
    {
        E911Node parent;
        System.out.println(" Inside delete recursively");
        if(node.isRoot())
            return;
        parent = node.getParent();
        if(node._children.isEmpty())
        {
            parent._children.remove(node);
            if(parent._childLookupTable!=null)            
                parent._childLookupTable.remove(node.getName());
            
            node._parent = null;
            node=null;
            deleteRecursively(parent);
        }
    }

    public void addNode(String IP,String mid, String pid, String erlName)
    {
        // Meant to be called on the root. Existing IP and module nodes are reused, so repeated
        // calls only add ports.
        E911Node child = createChild(IP,0,0);
        child = child.createChild(mid,0,0);
        createPort(child,pid,erlName);
    }
    
    /**
     * Parses pid as "min-max" or as a single number, trimming each part. For example, "3-7" gives
     * range 3..7, and " 5 " gives name "5" with range 5..5. Anything unparsable prints a stack
     * trace and is stored untrimmed with range 0..0, so a later lookup of port 0 matches it.
     */
    private void createPort(E911Node parent,String pid,String erlName)
    {
        int min,max;
        
        if(pid.indexOf("-")!=-1)
        {
            try{
                min = Integer.parseInt(pid.substring(0,pid.indexOf("-")).trim());
                max = Integer.parseInt(pid.substring(pid.indexOf("-")+1,pid.length()).trim());
                parent.createChild(pid.trim(),min,max,erlName);
            }catch(NumberFormatException ext)
                {
                ext.printStackTrace();
                parent.createChild(pid,0,0,erlName);
                }
        }
        else
        {
            try
            {
                min = Integer.parseInt(pid.trim());
                parent.createChild(pid.trim(),min,min,erlName);
            }catch(NumberFormatException ext)
            {
                ext.printStackTrace();
                parent.createChild(pid,0,0,erlName);
            }
        }
    }
    public int getRangeStart() {
        return rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public String getName() {
        return name;
    }

    /**
     * Does not update the parent's table key; in this class only port nodes, which sit in no
     * table, are renamed.
     */
    public void setName(String name){
        this.name  = name;
    }
    
    public E911Node getParent() {
        return _parent;
    }

    /**
     * Non-port nodes all report "", which is what the port override returns for a null ERL name.
     */
    public String getERLName() {
        return "";
    }

    public String toString() {
        return "Name :"+name+ "Type:  "+getNodeType()+"\nRangeStart:  "+rangeStart+"\nRangeEnd:  "+rangeEnd;
    }


    //////////////////////
    //
    // Tree Print Trace Code
    //
    // Traces data like --IP
    //                  ----module
    //                  ------portnode
    //
    ///////////////////////
    
    //tracer stuff
    protected static E911TracerLog _tracer = null;
    protected static String SUBFACILITY_NAME = "CER_CALLENGINE";
    static {
        // Runs once when the class loads, so every node shares one tracer.
        _tracer = E911Tracer.getInstance().
                                 newTracer(SUBFACILITY_NAME);
    }

    /**
     * Print Current Filter Settings
     */
    public void printTree() {
        _tracer.debug("\n\nPrinting Tree Contents");
        StringBuffer sb = new StringBuffer();
        sb.append("\n");                                                          
        // Only a root produces the tree text; on other nodes only the header lines are traced.
        if(this.isRoot())
           internalPrintTree("--",sb);                                              
        
        _tracer.debug(sb.toString());
        _tracer.debug("\n\n");
    }


    /**
     * Internal TRACE method to process recursively on each node
     * <br>pre: none
     * <br>post: none
     *
     * @param pad String
     * @param sb StringBuffer
     */
    protected synchronized void internalPrintTree(String pad,
                                                  StringBuffer sb) {
        // pad doubles at each level, so the root is printed after 2 dashes, IPs after 4, modules
        // after 8 and ports after 16.
        sb.append(pad);
        sb.append(this.getName());
        sb.append("\n");
        Enumeration e = _children.elements();
        while (e.hasMoreElements()) {
            ( (E911Node) e.nextElement()).internalPrintTree(pad + pad, sb);
        }
    }
}
