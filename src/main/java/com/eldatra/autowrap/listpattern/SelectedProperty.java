/*
 * Pairs a property name, resolved once through SlotProperty.propertyFor, with an optional
 * argument; a null argument selects the argument-free form of the property's tests in Slot and
 * Column.
 */
package com.eldatra.autowrap.listpattern;

public class SelectedProperty {
    private String m_name;
    private Object m_arg;
    private SlotProperty m_property;

    public SelectedProperty(String name){
        m_property = SlotProperty.propertyFor(name);
        m_name = name;
    }

    public SelectedProperty(String name, Object arg){
        m_property = SlotProperty.propertyFor(name);
        m_name = name;
        m_arg = arg;
    }

    public SlotProperty getProperty(){
        return m_property;
    }

    public Object getArg(){
        return m_arg;
    }

    public String toString(){
        if (m_arg == null)
            return m_name;
        return m_name + " "  + m_arg;
    }
}
