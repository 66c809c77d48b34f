/*
 * Holds one worked-example step as public fields: description, operator, operands, digit places
 * and sizes, partial answer, borrow, carry and answer strings, with no behaviour.
 */
package com.vallera.blackboard.math.solver;

public class ExampleStep {
	public String stepDescription;
	public String operatorString;
	public boolean bIsNegative;
	public String leftParameter;
	public String rightParameter;

	public int left_digit_place;
	public int right_digit_place;
	public int left_digit_size;
	public int right_digit_size;
	public String partial_answer_value;
	public int partial_answer_indent;
	public String borrow_string;
	public String carry_value;
	public String replace_previous_carry;
	public String answer;
}
