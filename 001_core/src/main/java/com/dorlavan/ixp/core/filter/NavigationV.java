/*
 * An ordered list of Navigation steps that serializes itself as a count, then one (UTF full name,
 * int action) pair per step.
 */
package com.dorlavan.ixp.core.filter;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

class NavigationV extends ArrayList<Navigation> implements Externalizable {

    public NavigationV() {
        super();
    }

    @Override
    public synchronized void writeExternal(ObjectOutput oo) throws IOException {
        oo.writeInt(size());
        for (int i = 0; i < size(); i++) {
            Navigation n = get(i);
            oo.writeUTF(n.getFullName());
            oo.writeInt(n.getAction());
        }
    }

    @Override
    public synchronized void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        // Appends the steps it reads to the list's current contents instead of replacing them.
        // Each action is kept as stored, without checking it against the action codes.
        int size = oi.readInt();
        for (int i = 0; i < size; i++) {
            String fullName = oi.readUTF();
            int action = oi.readInt();
            add(new Navigation(fullName, action));
        }
        
    }
}
