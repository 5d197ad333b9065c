package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.user.CorePreferenceUtil;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.Resource;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

public class  UIPreferenceUtil {

  
    /**
     * Fetches the preference resource named by the string and converts it to
     * a preference array. If none is found, the default resource is used.
     */
    public static UIPreference[] getPreferences(IxpUI ixpUI, 
        String url) {
        Resource preferenceR =
            (Resource)UIPost.post(ixpUI, 
                CorePreferenceUtil.class,
                "getResource",
                new Object[] { 
                    url 
                },
                UIConstants.LOADING_PREFERENCES_T,
                null,
                null,
                Resource.IXP);
			if(preferenceR == Resource.IXP){
                ixpUI.showStatus(UIConstants.STATUS_NO_PREFS_FOUND);
			}

            return getPreferences(ixpUI, preferenceR);
    }

    /**
     * Clears the user's resource after reading it, so a second call sees whatever unsetResource
     * leaves.
     */
    public static UIPreference[] getPreferences(IxpUI ixpUI, User user){
		UIPreference[] preferences = getPreferences(ixpUI, user.getResource());
                user.unsetResource();
		return preferences;
    }

    /**
     * A null resource means the default resource is used.
     */
    public static UIPreference[] getPreferences(IxpUI ixpUI, Resource resource){
    	Resource preferenceR = resource;
		if(preferenceR == null){
			preferenceR = Resource.IXP;
		}
        ArrayList colorPreferenceV =
            new ArrayList();
        Iterator it = preferenceR.keySet().iterator();

        while (it.hasNext()) {
            String keyS = (String)it.next();
			// Property keys are copied into the UI's shared table as a side effect, overwriting
			// equal keys.
			if(keyS.startsWith(UIPreference.PROP_PREFIX)){
				UIPreference.getPropsHT(ixpUI).put(keyS,preferenceR.get(keyS));
			}else
            if ((keyS.startsWith(UIPreference.PREFERENCE_PREFIX)) && (
                    keyS.endsWith(UIPreference.PREFERENCE_SUFFIX))) {
                // For ".preference.x.tag" the index is 13, giving the base key ".preference.x".
                int index = keyS.indexOf(UIPreference.PREFERENCE_SUFFIX);
                String key = keyS.substring(0, index);
				// The text font preference is always skipped and never listed.
				if(key.equals(".preference.text_font")){
					continue;
				}
                // Returns null when the type entry is absent; such entries are skipped.
                UIPreference colorPreference = UIPreference.getInstance(ixpUI, preferenceR,key);
                if (colorPreference != null) {
                    colorPreferenceV.add(colorPreference);
                }
            }
        }

        UIPreference[] colorPreferences = 
            new UIPreference[colorPreferenceV.size()];

        for (int i = 0; i < colorPreferenceV.size(); ++i) {
            colorPreferences[i] = (UIPreference)colorPreferenceV.get(i);
        }
        Arrays.sort(colorPreferences); // sort by type and label so that types are
		// grouped and rows don't jump around randomly.
        return colorPreferences;    
                            
    }
    
    /**
     * Factory method. Looks up the type of the preference in the resource
     * and calls the appropriate subtype constructor with the resource.
     *
     * The Preference's key field is prepended to the Preference's
     * attribute's name and this is used as the lookup to get the value.
     *
     * Thus if the Preference has key news.preference.2 and the attribute is
     * label then news.preference.2.label is looked up in the map for the
     * Preference's label.
     */
    public static  UIPreference getInstance(IxpUI ixpUI, Hashtable resource, String key) {
        String type = (String) resource.get(key + UIPreference.TYPE);

        if (type == null) {
            IxpLog.out.println(UIPreference.MISSING_RESOURCE + key + UIPreference.TYPE);
            return null;
        }
        type = type.trim();

        if(type.toLowerCase().equals(UIPreference.COLOR_TYPE)){
        	return new ColorPreference(ixpUI, resource, key);
        }

        if(type.toLowerCase().equals(UIPreference.FILTER_TYPE)){
        	return new FilterPreference(ixpUI, resource, key);
        }
        
        if(type.toLowerCase().equals(UIPreference.NUMBER_TYPE)){
            return new NumberPreference(ixpUI, resource, key);
        }

        if(type.toLowerCase().equals(UIPreference.FONT_TYPE)){
        	return new FontPreference(ixpUI, resource, key);
        }
        
        return new StringPreference(ixpUI, resource, key);
    }

}
