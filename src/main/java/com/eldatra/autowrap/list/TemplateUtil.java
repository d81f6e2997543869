/*
 * Splits a list into rows of at most maxRowLength elements by dynamic programming, asking a
 * TemplateFunction to score each candidate set of row breaks. For every end position (or start
 * position, in reverse) the best row length is stored in a PosInfo array. The chain of breaks is
 * rebuilt by walking those stored lengths back to the list's edge. bestRowTemplate runs the
 * forward search from offsets 0 and 1, and bestRowTemplateReverse searches from the end; both
 * return the covered index range with its template.
 */
package com.eldatra.autowrap.list;

import com.eldatra.autowrap.common.TemplateFunction;
import com.eldatra.autowrap.common.TemplateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateUtil {

    /**
     * Keeps the offset-1 result only when its coverage times covered elements beats the offset-0
     * score. listEnd is exclusive, so a start of 1 with lastIndex 7 gives listStart 1 and listEnd
     * 9.
     */
    public static RowTemplateInfo bestRowTemplate(List l, int maxRowLength, double threshold, TemplateFunction evaluator){

	int iGood = -1, iEnd = -1;
	PosInfo pi = null, piPrev = null;

	for(int i=0; i<=1; i++){
	    List subList = l.subList(i, l.size());

	    PosInfo pinew = getBestPos(subList, maxRowLength, threshold, evaluator);

	    if(pinew != null && pinew.templateInfo.coverage >= threshold){
		if(pi != null) piPrev = pi;

		TemplateInfo ti = pinew.templateInfo;
		// a later start has to beat the earlier one by more than 2 %
		if(i==0 || pi == null || (ti.coverage * ti.coveredElements  > 
					  piPrev.templateInfo.coverage * 
					  piPrev.templateInfo.coveredElements * 1.02)){

		    pi = pinew;
		    iGood = i;
		    iEnd = i + pi.lastIndex;
		}
	    }        
	}

	if(pi == null) return null;

	RowTemplateInfo rti = new RowTemplateInfo();
	rti.templateInfo = pi.templateInfo;
	rti.listStart = iGood;
	rti.listEnd = iEnd+1;
	return rti;
    }

    /**
     * For each end position i, tries every row length that fits, evaluates the best breaks up to
     * the row start plus i, and records the highest-coverage row. Returns the best end meeting
     * threshold, or null if none does or if it yields fewer than two rows.
     */
    public static PosInfo getBestPos(List l, int maxRowLength, double threshold, TemplateFunction evaluator){
	PosInfo[] bestPositions = new PosInfo[l.size()];
	int iGood = -1;

	List rowBreaks = null;

	for(int i=1; i<=l.size(); i++){
	    PosInfo[] curPositions = new PosInfo[maxRowLength];

	    rowBreaks = null;
	    for(int rowLength = 1; rowLength <= maxRowLength; rowLength++){
		int iBegin  = i - rowLength;
		// row would start before the beginning of the list

                if(iBegin < 0)
                    continue;

                rowBreaks = getBestRowBreaksTo(bestPositions, iBegin);
                // Closes the candidate row at i; breaks are ascending boundaries, so [0,3,6] means
                // two rows of three.
                rowBreaks.add( new Integer(i) );

		curPositions[rowLength-1] = new PosInfo();
		curPositions[rowLength-1].templateInfo = evaluator.evaluate(l, rowBreaks);
		curPositions[rowLength-1].rowLength = rowLength;
	    }
	    // Not null here, because row length 1 always fits once i is at least 1.
	    bestPositions[i-1] = bestLastRow(curPositions);
	    if(bestPositions[i-1].templateInfo.coverage >= threshold)
		if(iGood < 0) iGood = i-1;
		else{
		    TemplateInfo ti1 = bestPositions[iGood].templateInfo;
		    TemplateInfo ti2 = bestPositions[i-1].templateInfo;

		    // a longer list is accepted with up to 12 % less coverage
		    if( ti1.coverage * ti1.coveredElements  <= 
			(ti2.coverage * ti2.coveredElements * 1.12))
			iGood = i-1;
		}
	}
	if(iGood < 0){
	    return null;
	}

	// Two rows need three breaks; a single row gives [0, n] and is rejected.
	rowBreaks = getBestRowBreaksTo(bestPositions, iGood+1);
	if(rowBreaks.size() <= 2){
	    return null;
	}
	// lastIndex is relative to the list passed in, which bestRowTemplate offsets by its start.
	bestPositions[iGood].lastIndex = iGood;
	return bestPositions[iGood];
    }

    /**
     *  Evaluates the row breaks from the end of the list backwards.
     */
    public static RowTemplateInfo bestRowTemplateReverse( List l, 
							  int maxRowLength, 
							  double threshold, 
							  TemplateFunction evaluator
							  ){
	PosInfo[] bestPositions = new PosInfo[l.size()];
	int iGood = -1;

	// bestPositions[i] holds the best row length for a row starting at i; scanning downward leaves
	// iGood at the smallest qualifying start.
	for(int i=l.size()-1; i>=0; i--){
	    PosInfo[] curPositions = new PosInfo[maxRowLength];

	    for(int rowLength = 1; rowLength <= maxRowLength; rowLength++){
		if(i + rowLength > l.size())
		    continue;     // row would run past the end of the list

		List rowBreaks = getBestRowBreaksToReverse(bestPositions, i + rowLength);
		// Prepends the row start, e.g. i 0 with best breaks [3,6] from index 3 gives [0,3,6].
		rowBreaks.add(0, new Integer(i));

		curPositions[rowLength-1] = new PosInfo();
		curPositions[rowLength-1].templateInfo = evaluator.evaluate(l, rowBreaks);
		curPositions[rowLength-1].rowLength = rowLength;
	    }
	    bestPositions[i] = bestLastRow(curPositions);
	    if(bestPositions[i].templateInfo.coverage >= threshold)
		iGood = i;

	    if(System.getProperty("debug") != null)
		System.err.println(i +". "+bestPositions[i]);
	}

	if(iGood < 0){
	    return null;
	}

	List rowBreaks = getBestRowBreaksToReverse(bestPositions, iGood);
	if(rowBreaks.size() <= 2)
	    return null;

	RowTemplateInfo rti = new RowTemplateInfo();
	rti.templateInfo = bestPositions[iGood].templateInfo;
	rti.listStart = iGood;
	// The reverse search always extends to the list's end.
	rti.listEnd = l.size();

	return rti;	
    }


    /**
     * Rebuilds ascending breaks ending at iLast by subtracting stored row lengths: with rowLength
     * 3 at indexes 5 and 2, iLast 6 yields [6,3,0], reversed to [0,3,6].
     */
    private static List getBestRowBreaksTo(PosInfo[] bestPositions, int iLast){
	ArrayList rowBreaks = new ArrayList();
	rowBreaks.add( new Integer(iLast) );

	while(iLast > 0){
	    iLast -= bestPositions[iLast-1].rowLength;
	    rowBreaks.add( new Integer(iLast) );
	}
	Collections.reverse(rowBreaks);
	return rowBreaks;
    }                         

    /**
     * Mirror of getBestRowBreaksTo: adds each stored row length starting from iLast until it
     * reaches the array length, so the last break equals the list size.
     */
    private static List getBestRowBreaksToReverse(PosInfo[] bestPositions, int iLast){
	ArrayList rowBreaks = new ArrayList();
	rowBreaks.add( new Integer(iLast) );
	
	while(iLast < bestPositions.length){
	    iLast += bestPositions[iLast].rowLength;
	    rowBreaks.add( new Integer(iLast) );
	}

	return rowBreaks;
    }                         


    /**
     * Picks the non-null entry with the highest coverage; ties use <=, so the longer row wins, and
     * null comes back only when every entry is null.
     */
    private static PosInfo bestLastRow(PosInfo[] pis){
	int iBest = 0;
	double coverageBest = 0;
	boolean first = true;

	for(int i=0; i<pis.length; i++){
	    if(pis[i] == null) continue;

	    if(first || coverageBest <= pis[i].templateInfo.coverage){
		iBest = i;
		coverageBest = pis[i].templateInfo.coverage;
	    }
	    first = false;
	}
	return first ? null : pis[iBest];
    }

    public static class PosInfo {
	public TemplateInfo templateInfo;
	/**
	 * Length of the best row ending at this position in the forward search, or starting at it in
	 * reverse.
	 */
	public int rowLength;
	public int lastIndex;

	public String toString(){
	    return (templateInfo +" row="+ rowLength);
	}
    }

    public static class RowTemplateInfo {
	public TemplateInfo templateInfo;
	public int listStart;
	public int listEnd;
    }
}
