/*
 * Lets IntStash rebuild Alarm elements over its slots, taking the owning Site from the first
 * parameter, and converts element arrays to Alarm arrays.
 */
package com.dorlavan.ixp.core.instance;

import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.util.IntStash;
import com.dorlavan.ixp.core.util.StashElement;
import com.dorlavan.ixp.core.util.StashInstantiator;

import java.io.Serializable;

class AlarmInstantiator implements StashInstantiator, Serializable
{
    /**
     * p_param[0] must be a Site, or the cast throws.
     */
    public StashElement instantiate(IntStash p_stash, int p_id, Serializable[] p_param)
    {
        return new Alarm(p_stash, p_id, (Site) p_param[0]);
    }

    /**
     * Every element must be an Alarm or null, or the cast throws.
     */
    public StashElement[] arrayCast(StashElement[] p_array)
    {
        Alarm[] l_array = new Alarm[p_array.length];
        for (int i = 0; i < l_array.length; i++)
        {
            l_array[i] = (Alarm) p_array[i];
        }
        return l_array;
    }
}
