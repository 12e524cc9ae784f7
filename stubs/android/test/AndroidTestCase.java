/*
 * Stand-in for android.test.AndroidTestCase (Android's old instrumentation test library, which no
 * served package holds). HttpCaller extends it and uses none of its members.
 */
package android.test;

/**
 * Unlike Android's AndroidTestCase, this stub does not extend JUnit's TestCase.
 */
public class AndroidTestCase {
}
