/*
 * Holds the current arithmetic operation as one of four integer codes, maps codes to display
 * symbols, and maps symbol characters back to codes.
 */
package com.vallera.blackboard.math.arithmetic.operators;

import android.util.SparseArray;

/**
 *    The operator classes are used to encapsulate
 * the different arithmetic operations.
 * This class manages the different operations that are
 * available.
 */



public class Operator {
    private SparseArray<String> operatorList = new SparseArray<String>();
    private int currentOperator = ADDITION;
    public static final int ADDITION = 0;
    public static final int SUBTRACTION = 1;
    public static final int MULTIPLICATION = 2;
    public static final int DIVISION = 3;

    public Operator()
    {
        // Multiplication and division use the Unicode multiplication and division signs rather
        // than x and /.
        operatorList.put(ADDITION, "+");
        operatorList.put(SUBTRACTION, "-");
        operatorList.put(MULTIPLICATION, "\u00D7");
        operatorList.put(DIVISION, "\u00F7");
        currentOperator = ADDITION;
    }

    public int getCurrentOperator()
    {
        return currentOperator;
    }

    /**
     * Unknown characters, '/' among them, give ADDITION; both 'x' and the multiplication sign give
     * MULTIPLICATION.
     */
    public int getOperatorForChar(char aChar)
    {
        int op = ADDITION;

        switch(aChar)
        {
            case '+':
                op = ADDITION;
                break;

            case '-':
                op = SUBTRACTION;
                break;

            case 'x':
            case '\u00D7':
                op = MULTIPLICATION;
                break;

            case '\u00F7':
                op = DIVISION;
                break;
        }

        return op;
    }

    public void setCurrentOperator(int operator)
    {
        // Any int is stored; codes outside 0 to 3 make getCurrentOperatorStr return null, as
        // SparseArray.get does for missing keys.
        currentOperator = operator;
    }

    public String getCurrentOperatorStr()
    {
        return operatorList.get(currentOperator);
    }

    public String getStringForOperator(int operator)
    {
        return operatorList.get(operator);
    }

}
