package com.vallera.blackboard.math.solver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.concepts.ScratchView;

/**
 * The solver's board: a ScratchView (chalk, eraser, clear, background and cached drawing) that
 * also draws the current step of mExampleProblem on a grid of monospace cells.
 */
public class SolverView extends ScratchView
{
	ArithmeticExample mExampleProblem = null;
	int mCurrentExampleStep = 0;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int textColor = Color.WHITE;
	private int solutionTextColor = 0xFF3392E3;

	// null while measuring: put and rule then only count rows and columns
	private Canvas target;
	private int rows, cols;
	private float x0, y0, cellWidth, lineHeight;

	public SolverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		textPaint.setTypeface(Typeface.MONOSPACE);
		textPaint.setStrokeWidth(2);
	}

	public void setTextColor(int color)
	{
		textColor = color;
		invalidate();
	}

	public void setSolutionTextColor(int color)
	{
		solutionTextColor = color;
		invalidate();
	}

	public void setPreviousStep()
	{
		if (mCurrentExampleStep > 0)
			mCurrentExampleStep--;
		invalidate();
	}

	public void setNextStep()
	{
		if (mExampleProblem != null && mCurrentExampleStep < mExampleProblem.getSteps().size() - 1)
			mCurrentExampleStep++;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		ExampleStep step = (mExampleProblem == null) ? null : mExampleProblem.getStep(mCurrentExampleStep);
		if (step == null)
			return;

		target = null;
		rows = cols = 0;
		layoutStep(step);
		float size = Math.min(getHeight() / 10f, Math.min(getHeight() / (rows + 4f) / 1.3f, getWidth() / (cols + 2f) / 0.6f));
		textPaint.setTextSize(size);
		cellWidth = textPaint.measureText("0");
		lineHeight = size * 1.3f;
		x0 = (getWidth() - cols * cellWidth) / 2;
		y0 = (getHeight() - rows * lineHeight) / 2;
		target = canvas;
		layoutStep(step);
	}

	private void layoutStep(ExampleStep step)
	{
		if (mExampleProblem.card.getOperator().getCurrentOperator() == Operator.DIVISION)
		{
			// divisor, ')' and dividend on row 1, the quotient above the dividend, then the rows
			// of the steps so far at their indents
			String divisor = step.rightParameter;
			String dividend = step.leftParameter;
			int rl = divisor.length();
			int ll = dividend.length();
			String quotient = mExampleProblem.card.getAnswer().split(" ")[0];
			put(0, rl + 1 + Math.max(0, ll - quotient.length()), step.answer, 0, 0);
			rule(0, rl, rl + 1 + ll);
			put(1, 0, divisor + ")" + dividend, step.right_digit_place, step.right_digit_place + step.right_digit_size);
			int row = 2;
			for (int i = 1; i <= mCurrentExampleStep; i++)
			{
				ExampleStep s = mExampleProblem.getStep(i);
				String value = (s.partial_answer_value != null) ? s.partial_answer_value : s.carry_value;
				if (value != null)
				{
					put(row, s.partial_answer_indent, value, 0, Integer.MAX_VALUE);
					if (s.partial_answer_value != null)
						rule(row, s.partial_answer_indent, s.partial_answer_indent + value.length());
					row++;
				}
			}
			return;
		}

		// Shown swapped while the flipped subtraction is worked
		String top = step.bIsNegative ? step.rightParameter : step.leftParameter;
		String bottom = step.bIsNegative ? step.leftParameter : step.rightParameter;
		boolean multiply = mExampleProblem.card.getOperator().getCurrentOperator() == Operator.MULTIPLICATION;
		int width = Math.max(top.length(), bottom.length());
		// right edge, with room for the sign left of the numbers
		int edge = width + 2;
		if (step.answer != null)
			edge = Math.max(edge, step.answer.length());
		for (int i = 1; multiply && i <= mCurrentExampleStep; i++)
		{
			String p = mExampleProblem.getStep(i).partial_answer_value;
			if (p != null)
				edge = Math.max(edge, p.length());
		}
		// digit places count from 1 at the left of the width-wide field
		int first = edge - width - 1;

		put(0, edge - length(step.carry_value), step.carry_value, 0, Integer.MAX_VALUE);
		put(1, edge - top.length(), top, first + step.left_digit_place, first + step.left_digit_place + step.left_digit_size);
		put(1, edge - length(step.borrow_string), step.borrow_string, 0, Integer.MAX_VALUE);
		put(2, edge - bottom.length(), bottom, first + step.right_digit_place, first + step.right_digit_place + step.right_digit_size);
		put(2, 0, mExampleProblem.card.getOperator().getCurrentOperatorStr(), 0, 0);
		rule(2, 0, edge);
		int row = 3;
		for (int i = 1; multiply && i <= mCurrentExampleStep; i++)
		{
			String p = mExampleProblem.getStep(i).partial_answer_value;
			if (p != null)
				put(row++, edge - p.length(), p, 0, Integer.MAX_VALUE);
		}
		if (row > 3 && step.answer != null)
			rule(row - 1, 0, edge);
		put(row, edge - length(step.answer), step.answer, 0, 0);
	}

	private int length(String s)
	{
		return (s == null) ? 0 : s.length();
	}

	/**
	 * Draws s from cell column col of row; the columns from hlFrom up to hlTo are in the solution
	 * colour.
	 */
	private void put(int row, int col, String s, int hlFrom, int hlTo)
	{
		if (s == null)
			return;
		if (target == null)
		{
			rows = Math.max(rows, row + 1);
			cols = Math.max(cols, col + s.length());
			return;
		}
		for (int i = 0; i < s.length(); i++)
		{
			textPaint.setColor((col + i >= hlFrom && col + i < hlTo) ? solutionTextColor : textColor);
			target.drawText(s, i, i + 1, x0 + (col + i) * cellWidth, y0 + (row + 1) * lineHeight, textPaint);
		}
	}

	/** A line under the cells fromCol to toCol of row. */
	private void rule(int row, int fromCol, int toCol)
	{
		if (target != null)
		{
			float y = y0 + (row + 1.25f) * lineHeight;
			textPaint.setColor(textColor);
			target.drawLine(x0 + fromCol * cellWidth, y, x0 + toCol * cellWidth, y, textPaint);
		}
	}
}
