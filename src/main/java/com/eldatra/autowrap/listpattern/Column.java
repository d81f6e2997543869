/*
 * Holds the training slots of one column and scores how well a new slot fits them. A slot equal to
 * one already in the column always fits. A large column made of a few heavily repeated values
 * rejects anything else outright. Otherwise a naive-Bayes-style ratio of per-property column
 * frequencies against general population probabilities decides, scaled by the column size.
 * testSlot wraps matches with tracing controlled by the listpattern_verbose_level system property.
 */
package com.eldatra.autowrap.listpattern;

import java.util.ArrayList;

public class Column{

    private ArrayList m_slots = new ArrayList();

    public void add(Slot l){
        m_slots.add(l);
    }

    public int size(){
        return m_slots.size();
    }

    public ArrayList getSlots(){
        return m_slots;
    }

    public Slot getSlot(int idx){
        return (Slot)m_slots.get(idx);
    }
    
    /**
     * Returns 1.0 on an exact match, -3.0 for the repeated-slot mismatch, and otherwise plus or
     * minus sqrt(size/3), e.g. 2.0 or -2.0 for 12 slots.
     */
    public double matches(Slot slot, ArrayList selectedProperties)
    {
        // Minimum column size and repeat count for the repeated-slot mismatch check.
        final int mismatchLevel;
        // A non-numeric property value makes parseInt throw NumberFormatException.
        final int verboseLevel = Integer.parseInt(System.getProperty("listpattern_verbose_level", "0"));  
        double probabilityThreshold = 0.8;
        
        mismatchLevel = 8;
        
        // Always match if the data matches a column slot.
        for (int ii = 0; ii < size(); ii++)
        {
            Slot s = getSlot(ii);
            if (s.equals(slot))
            {
                return 1.0;
            }
        }
        
        // Else, if the column holds only a few distinct slots, each repeated at least
        // mismatchLevel times, it will be a mismatch.
        {
            if (size() >= mismatchLevel)
            {
                // Parallel arrays of distinct slots seen so far and their counts; found is how
                // many entries are filled.
                Slot[] slots = new Slot[size()];
                int[] count = new int[slots.length];
                int found = 0;
                
                for (int s = 0; s < size(); s++)
                {
                    Slot slot2 = getSlot(s);
                    boolean foundSlot = false;
                    for (int f = 0; f < found; f++)
                    {
                        Slot slot3 = slots[f];
                        
                        if (slot2.equals(slot3))
                        {
                            count[f]++;
                            foundSlot = true;
                            break;
                        }
                    }
                    if (!foundSlot)
                    {
                        slots[found] = slot2;
                        count[found] = 1;
                        found++;
                        // Allows at most size/mismatchLevel distinct values, e.g. two for 16
                        // slots; a third makes 24 exceed 16 and abandons the check.
                        if (found * mismatchLevel > size())
                        {
                            // Too many distinct slots; decide by probability instead.
                            found = 0;
                            break;
                        }
                    }
                }
                // Every distinct value must repeat at least mismatchLevel times: 16 slots split 8
                // and 8 give a mismatch, while a 9 and 7 split does not.
                for (int f = 0; f < found; f++)
                {
                    if (count[f] < mismatchLevel)
                    {
                        found = 0;
                        break;
                    }
                }
                if (found != 0)
                {
                    if (verboseLevel > 2)
                        System.out.println("Mismatch ");
                    return -3.0;
                }
            }
        }
        // Larger columns give stronger votes in either direction: 3 slots give 1.0, and 27 give
        // 3.0.
        double multiplier = Math.sqrt( (double) size() / 3.0);
        double prob = probabilityOf(slot, selectedProperties);
        // A probability of exactly 0.8 counts as a non-match.
        double matches = prob > probabilityThreshold ? 1.0 * multiplier : -1.0 * multiplier;
        if (verboseLevel > 2)
            System.out.println("Matches based on Probability " + prob + " " + matches );
        return matches;
    }

    /**
     * Prints the column's slots and, above level 3, each property's local, general and combined
     * probabilities, then delegates to matches.
     */
    public double testSlot(Slot slot, ArrayList selectedProperties){

        final int verboseLevel = Integer.parseInt(System.getProperty("listpattern_verbose_level", "0"));    
        if (verboseLevel > 2)
        {
            System.out.println("\nTest slot: " + slot);        
            System.out.println("Training Slots:");        
            for (int i = 0; i < size(); i++)
            {
                Slot s = getSlot(i);
                System.out.print(s + " | ");
            }
            System.out.println();        
            if (verboseLevel > 3)
            {
                for (int i = 0; i < selectedProperties.size(); i++)
                {
                    SelectedProperty sp = (SelectedProperty)selectedProperties.get(i);
                    double prob = probabilityOf(sp, slot);
                    System.out.print(sp);
                    if (slot.isApplicable(sp))
                    {
                        System.out.print(" Value: " + slot.hasProperty(sp) +
                             " Local: " + localProbability(sp, slot) + 
                             " General: " + slot.getGeneralPopulationProbability(sp) +
                             " Overall: " + prob);
                    }
                    else
                    {
                        System.out.print(" Skipping ");
                    }
                    System.out.println();
                }
            }
        }
        double matches = matches(slot, selectedProperties);
        if (verboseLevel > 2)
        {
            System.out.println("Slot Match Level " + matches);
        }
        return matches;
    }
    
    /**
     * Fraction of column slots that share the property with the given slot, e.g. 3 of 4 gives
     * 0.75. When none do, it falls back to the general probability capped at one over the column
     * size. An empty column yields the general probability, since 1.0/0 is infinite.
     */
    double localProbability(SelectedProperty selectedProperty, Slot slot)
    {
        SlotProperty property = selectedProperty.getProperty();
        Object arg = selectedProperty.getArg();
        int matches = 0;
        int total = 0;

        for (int i = 0; i < size(); i++)
        {                            
            Slot slot2 = getSlot(i);
            // A non-null argument switches to the three-parameter form of the property test.
            if ( (arg != null && property.matches(slot2, slot, arg)) ||
                 (arg == null && property.matches(slot2, slot)) )
            {
                matches++;
            }
            total++;
        }

        if (matches == 0)
        {
            double generalProb = slot.getGeneralPopulationProbability(selectedProperty);
            return Math.min(generalProb, 1.0 / size()); 
        }
        else
        {
            return (((double) matches) + 0.0) / (((double) total) + 0.0);
        }
    }    

    /**
     * Single-property form of the ratio: local 0.9 and general 0.3 give 0.75.
     */
    double probabilityOf(SelectedProperty property, Slot slot)
    {
        double generalProb = slot.getGeneralPopulationProbability(property);
        double localProb = localProbability(property, slot);

        return localProb / (localProb + generalProb);
    }    
    
    /**
     * Multiplies local and general probabilities over the applicable properties and returns the
     * column product over the sum of both products. A null slot, or one with no applicable
     * property, leaves both at 1.0 and gives 0.5.
     */
    double probabilityOf(Slot slot, ArrayList selectedProperties)
    {

        double probSlotGivenGeneral = 1.0;
        double probSlotGivenColumn = 1.0;
        
        if (slot != null)
        {
            for (int i = 0; i < selectedProperties.size(); i++)
            {
                SelectedProperty sp = (SelectedProperty)selectedProperties.get(i);
                if (slot.isApplicable(sp))
                {
                    double propColumnProb = localProbability(sp, slot);
                    double propPopulationProb = slot.getGeneralPopulationProbability(sp);
                    probSlotGivenColumn *= propColumnProb;
                    probSlotGivenGeneral *= propPopulationProb;
                }
            }
        }
        
        return probSlotGivenColumn / (probSlotGivenColumn + probSlotGivenGeneral);
    }

}
