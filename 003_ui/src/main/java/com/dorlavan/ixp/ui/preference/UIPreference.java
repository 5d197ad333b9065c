package com.dorlavan.ixp.ui.preference;

import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Preferences are used to hold preference parameter's for the system.
 *
 * Each preference is identified by its key. Its tag, type, label,
 * description and value are read from a resource table under the key
 * followed by the attribute suffix.
 *
 * A preference is of type color, filter, number, font or string.
 *
 * Besides preferences, plain properties are kept per user interface.
 */
public class UIPreference implements Comparable, Serializable {
    /**
     * Prefix printed before the full lookup key whenever a resource entry is absent.
     */
    public final static String MISSING_RESOURCE = "missing resource:";
    public final static String PREFERENCE_PREFIX = ".preference";
    public static final String PREFERENCE_SUFFIX = ".tag";
    /**
     * Keys starting ".prop." are kept as plain properties, not as preferences.
     */
    public static final String PROP_PREFIX = ".prop" + ".";
    public static final String LABEL = ".label";
    public static final String TAG = ".tag";
    public static final String TYPE = ".type";
    public static final String VALUE = ".value";
    public static final String DESCRIPTION = ".description";
    public static final String COLOR_TYPE = "color";
    public static final String NUMBER_TYPE = "number";
    public static final String FILTER_TYPE = "filter";
    public static final String FONT_TYPE = "font";
    /**
     * Maps each IxpUI to its own property table; entries are never removed.
     */
    private final static HashMap ixpuiHT = new HashMap();
    /** The text label of the Preference as shown on the user interface. */
    protected final String label;    
    protected final IxpUI ixpUI;
    protected final String key;     
    protected String stringValue;
    protected Object value;    
    protected final String description;
    private final String type;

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
        String type = (String) resource.get(key + TYPE);

        if (type == null) {
            IxpLog.out.println(MISSING_RESOURCE + key + TYPE);
            return null;
        }
        type = type.trim();

        // Type names match case-insensitively after trimming; any unknown type falls back to
        // StringPreference.
        if(type.toLowerCase().equals(COLOR_TYPE)){
        	return new ColorPreference(ixpUI, resource, key);
        }

        if(type.toLowerCase().equals(FILTER_TYPE)){
        	return new FilterPreference(ixpUI, resource, key);
        }
        
        if(type.toLowerCase().equals(NUMBER_TYPE)){
            return new NumberPreference(ixpUI, resource, key);
        }

        if(type.toLowerCase().equals(FONT_TYPE)){
        	return new FontPreference(ixpUI, resource, key);
        }
        
        return new StringPreference(ixpUI, resource, key);
    }

    /** Gets the user's label. */
    public String getLabel() {
        return label;
    }

    /** Gets the value of the preference as set by the subtype. */
    public Object getValue() {
        return value;
    }

    /** Gets the  value of the preference parameter without any parsing. */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * Gets a user readable description of the preference.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Constructor has protected scope.
     */
    protected UIPreference(IxpUI ixpUI, Hashtable resource, String key) {
		this.key = key;
		this.ixpUI = ixpUI;
        String labelS = (String) resource.get(key + LABEL);

        if (labelS == null) {
            IxpLog.out.println(MISSING_RESOURCE + key + LABEL);
            labelS = LABEL;
        }

        this.label = labelS.trim();
       String valueS = (String) resource.get(key + VALUE);

        if (valueS == null) {
            IxpLog.out.println(MISSING_RESOURCE + key + VALUE);
            valueS = VALUE;
        }

        this.stringValue = valueS.trim();
        String descriptionS = (String) resource.get(key + DESCRIPTION);

        if (descriptionS == null) {
            IxpLog.out.println(MISSING_RESOURCE + key + DESCRIPTION);
            descriptionS = DESCRIPTION;
        }

        this.description = descriptionS.trim();
        String typeS = (String) resource.get(key + TYPE);

        if (typeS == null) {
            IxpLog.out.println(MISSING_RESOURCE + key + TYPE);
            typeS = TYPE;
        }
        
        this.type = typeS.trim();
    }


    /**
     * Orders preferences by type, then by label.
     */
    public int compareTo(Object x) {
        UIPreference preference = (UIPreference) x;

        if (!type.equals(preference.type)) {
            return type.compareTo(preference.type);
        }
        return label.compareTo(preference.label);
    }

    /**
     * Writes the preference back as properties lines under its key, led by "#"; the tag line is
     * written with an empty value.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A second tag line is what lets the list reader find this key again when the text is
        // reloaded.
        sb.append("#\n");
        sb.append(key).append(TAG)
                .append('=').append('\n');
        sb.append(key).append(TYPE)
                .append('=').append(type).append('\n');
        sb.append(key).append(LABEL)
                .append('=').append(label).append('\n');
        sb.append(key).append(DESCRIPTION)
                .append('=').append(description).append('\n');
        sb.append(key).append(VALUE)
                .append('=').append(stringValue).append('\n');
        return sb.toString();
    }

    /**
     * A group of components for customizing the preference.
     */
    public JComponent getComponent(){
        JPanel background = new JPanel(new GridBagLayout());    
        GridBagConstraints gbc = new GridBagConstraints();  
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        
        JTextField textField = new JTextField(stringValue);
        textField.setForeground(Color.black);
        textField.setBorder(new LineBorder(Color.black,1));
        textField.getFontMetrics(textField.getFont());
        textField.setColumns(20);
        background.add(textField, gbc);
        background.setBorder(new LineBorder(Color.black,1));

        return background;
    }
    
    public void updateContext(){
        // does nothing by default; subtypes may update the context here.
    }

    public static void setProperty(IxpUI ixpUI, String key, String value) {
        getPropsHT(ixpUI).put(key, value);
    }

    public static String getStringProperty(IxpUI ixpUI, String key, String defaultS) {
        String value = (String) getPropsHT(ixpUI).get(key);
        if (value == null) {
            return defaultS;
        }
        return value;
    }

    /**
     * Returns the default when the key is absent or its value is not an integer; "12" gives 12,
     * "1x" gives defaultI.
     */
    public static int getIntProperty(IxpUI ixpUI,String key, int defaultI) {
        String valueS = (String) getPropsHT(ixpUI).get(key);
        if (valueS == null) {
            return defaultI;
        }
        int value = defaultI;
        try {
            value = Integer.parseInt(valueS);
        } catch (NumberFormatException e) {
            IxpLog.out.println(e.getMessage());
        }
        return value;
    }

    /**
     * Any value other than "true" ignoring case gives false, not the default.
     */
    public static boolean getBooleanProperty(IxpUI ixpUI,String key, boolean defaultB) {
        String valueS = (String) getPropsHT(ixpUI).get(key);

        if (valueS == null) {
            return defaultB;
        }

        Boolean value = Boolean.valueOf(valueS);
        return value.booleanValue();
    }


    /**
     * Gets all the key-value pairs of the properties in a single string, with
     * properties separated by newlines.
     *
     *
     * @return String containing &lt;preference name&gt;=&lt;preference
     *         value&gt; strings, separated by newlines.
     */
 
    public static String getPropsList(IxpUI ixpUI) {
        HashMap propsHT = getPropsHT(ixpUI);
        String[] rtn = new String[propsHT.size()];
        Iterator it = propsHT.keySet().iterator();

        for (int i = 0; it.hasNext(); ++i) {
            String key = (String) it.next();
            String value = (String) propsHT.get(key);
            rtn[i] = key + "=" + value;
        }

        Arrays.sort(rtn);

        StringBuffer sb = new StringBuffer("");

        for (int i = 0; i < rtn.length; ++i) {
            sb.append(rtn[i]);
            sb.append("\n");
        }

        return sb.toString();
    }
    
  
    /**
     * Creates and registers an empty table on first use, so it never returns null.
     */
    public static HashMap getPropsHT(IxpUI ixpUI) {
        HashMap propsHT = (HashMap)ixpuiHT.get(ixpUI);
		if (propsHT == null){
			propsHT = new HashMap();
			ixpuiHT.put(ixpUI,propsHT);
		}
        return propsHT;
    }   
    
    public String getKey(){
        return key;
    }    

}
