/*
 * Class with an empty constructor and a main that does nothing.
 */
package com.eldatra.autowrap.tree;

public class Test {

	public Test() {
    }

    public static void main(String[] args) throws Exception {
    }
}
