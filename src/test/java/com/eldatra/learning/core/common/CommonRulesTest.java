package com.eldatra.learning.core.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.eldatra.autowrap.common.Array2D;
import com.eldatra.autowrap.common.CSVReader;
import com.eldatra.autowrap.common.IntPath;
import org.junit.Test;

public class CommonRulesTest {
    private static final String LS = Util.LINE_SEPARATOR;

    @Test
    public void pairsAreEqualByValueAsMapKeys() {
        Map m = new HashMap();
        m.put(new Pair("a", null), "x");
        m.put(new Pair(Integer.valueOf(1), "b"), "y");
        assertEquals("x", m.get(new Pair("a", null)));
        assertEquals("y", m.get(new Pair(Integer.valueOf(1), "b")));
        assertNull(m.get(new Pair("b", "a")));
        assertNull(m.get(new Pair(null, "a")));
        assertEquals(Arrays.asList("a", null), new Pair("a", null).toList());

        // Array2D keys its cells by IntPair(row, column)
        Array2D a = new Array2D();
        a.put(1, 2, "c");
        assertEquals("c", a.get(1, 2));
        assertNull(a.get(0, 2));
        a.put(1, 2, null);
        assertNull(a.get(1, 2));
        assertFalse(new IntPair(1, 2).equals(new IntPair(2, 1)));
    }

    @Test
    public void mapToIntDefaultsAndCounts() {
        MapToInt m = new MapToInt(HashMap.class, 0);
        assertEquals(0, m.get(new IntPair(0, 0)));
        assertFalse(m.containsKey(new IntPair(0, 0)));
        m.inc(new IntPair(0, 0));
        m.inc(new IntPair(0, 0), 4);
        assertEquals(5, m.get(new IntPair(0, 0)));
        m.put(new IntPair(0, 0), -2);
        assertEquals(-2, m.get(new IntPair(0, 0)));
        assertEquals(1, m.keySet().size());
        assertEquals("{<0,0>=-2}", m.toString());
        MapToInt neg = new MapToInt(java.util.TreeMap.class, -1);
        assertEquals(-1, neg.get("z"));
    }

    @Test
    public void columnsAsTextAndCsv() throws Exception {
        List cols = new ArrayList();
        cols.add(Arrays.asList("a", "b,c"));
        cols.add(Arrays.asList("say \"x\""));
        assertEquals("a\tsay \"x\"" + LS + "b,c\tnull" + LS, Util.arrayToString(cols));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CSVWriter w = new CSVWriter(bytes);
        Util.writeArray(cols, w);
        w.close();
        String csv = new String(bytes.toByteArray());
        assertEquals("a,\"say \"\"x\"\"\"" + LS + "\"b,c\"," + LS, csv);
        CSVReader r = new CSVReader(new StringReader(csv));
        assertEquals(Arrays.asList("a", "say \"x\""), Arrays.asList(r.nextField(), r.nextField()));
        r.nextRecord();
        assertEquals(Arrays.asList("b,c", ""), Arrays.asList(r.nextField(), r.nextField()));

        assertEquals(Arrays.asList(Arrays.asList(1, 3), Arrays.asList(2, 4)),
            Util.transpose(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4))));
        assertEquals("1" + LS + "<2,3>" + LS, Util.listToMultiLineString(Arrays.asList(1, new IntPair(2, 3))));
        assertEquals("007", Util.lpad("7", 3, '0'));
        assertEquals("1234", Util.lpad("1234", 2, '0'));
        assertEquals("00.05.12", new IntPath().getChild(0).getChild(5).getChild(12).toString());
    }

    @Test
    public void rangesAreHalfOpen() {
        MultiRangeMap m = new MultiRangeMap();
        m.add(new Range(2, 5), "a");
        m.add(new Range(4, 6), "b");
        assertTrue(m.get(1).isEmpty());
        assertEquals(Arrays.asList("a"), m.get(2));
        assertEquals(Arrays.asList("a", "b"), m.get(4));
        assertEquals(Arrays.asList("b"), m.get(5));
        assertTrue(m.get(6).isEmpty());
    }

    @Test
    public void booleanSystemProperties() {
        assertFalse(TypedProperties.getSystemProperties().getPropertyAsBoolean("autowrap.test.absent"));
        System.setProperty("autowrap.test.flag", "TRUE");
        try {
            assertTrue(TypedProperties.getSystemProperties().getPropertyAsBoolean("autowrap.test.flag"));
        } finally {
            System.clearProperty("autowrap.test.flag");
        }
    }
}
