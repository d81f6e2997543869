/*
 * Wraps one cell's token list as a comparable slot and forwards property queries to SlotProperty.
 * A null cell and an empty cell are distinct states: both report size 0, but only the empty one is
 * blank, and equals treats them as different.
 */
package com.eldatra.autowrap.listpattern;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.tokenization.api.MatchableToken;

class Slot {

    private final BasicList m_cell;

    public Slot(BasicList cell){
        m_cell = cell;
    }
    
    /**
     * Requires a non-null cell and idx below size().
     */
    public MatchableToken getToken(int idx){
        return (MatchableToken)m_cell.get(idx);
    }

    public int size(){
        return m_cell != null ? m_cell.size() : 0;
    }

    public boolean isNull()
    {
        return m_cell == null;
    }
    
    public boolean isBlank()
    {
        if (isNull())
            return false;
        return size() == 0;
    }
    
    /**
     * For boolean properties the stored probability is that the property holds, so it is inverted
     * when hasProperty does not return Boolean.TRUE, e.g. 0.3 becomes 0.7.
     */
    public double getGeneralPopulationProbability(SelectedProperty selectedProperty)
    {
        SlotProperty property = selectedProperty.getProperty();
        double prob = property.getProbability(this);
        if (property.getType() == SlotProperty.BOOLEAN)
        {
            return hasProperty(selectedProperty) == Boolean.TRUE ? prob : 1.0 - prob;
        }
        else
        {
            return prob;
        }
    }
    
    public Object hasProperty(SelectedProperty selectedProperty)
    {
        Object arg = selectedProperty.getArg();
        SlotProperty property = selectedProperty.getProperty();
                
        if (arg == null)
            return property.hasProperty(this);
        else
            return property.hasProperty(this, arg);
    }
    
    public boolean isApplicable(SelectedProperty selectedProperty)
    {
        SlotProperty property = selectedProperty.getProperty();
        return property.isApplicable(this);
    }
    
    /**
     * Equal when both cells are null, or both hold the same number of tokens with identical text
     * in order; only token text is compared.
     */
    public boolean equals(Object o){
        
        if(o == null || getClass() != o.getClass()) return false;
        
        Slot slot2 = (Slot) o;
        
        if(isNull() != slot2.isNull()) return false;
                
        if(size() != slot2.size()) return false;
                
        for(int idx=0; idx<size(); idx++){
            if(!getToken(idx).getText().equals(slot2.getToken(idx).getText())) return false;
        }
        
        return true;
    }

    
    public String toString(){
        return m_cell != null ? m_cell.toString() : "<null>";
    }
}
