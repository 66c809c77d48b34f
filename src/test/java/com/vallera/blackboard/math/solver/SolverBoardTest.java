package com.vallera.blackboard.math.solver;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vallera.blackboard.math.arithmetic.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

/** Solver: each operator's worked example as the board shows it. */
@RunWith(RobolectricTestRunner.class)
public class SolverBoardTest {

	/**
	 * The board's text, each row ending in '|': the cells in the text colour, then on a second line
	 * the cells in the solution colour (highlights, carries, borrows, partial answers).
	 */
	private static String board(SolverView view) {
		final TreeMap<Float, TreeMap<Float, String>> rows = new TreeMap<>();
		final float[] cell = {0, Float.MAX_VALUE};
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, int start, int end, float x, float y, Paint paint) {
				cell[0] = paint.measureText("0");
				cell[1] = Math.min(cell[1], x);
				if (!rows.containsKey(y))
					rows.put(y, new TreeMap<Float, String>());
				char[] cells = rows.get(y).containsKey(x) ? rows.get(y).get(x).toCharArray() : new char[] {' ', ' '};
				int slot = (paint.getColor() == 0xFF3392E3) ? 1 : 0;
				if (cells[slot] == ' ')
					cells[slot] = text.charAt(start);
				rows.get(y).put(x, new String(cells));
			}
		};
		view.draw(canvas);
		StringBuilder out = new StringBuilder();
		for (int part = 0; part < 2; part++) {
			for (TreeMap<Float, String> row : rows.values()) {
				StringBuilder line = new StringBuilder();
				for (Map.Entry<Float, String> c : row.entrySet()) {
					while (line.length() < Math.round((c.getKey() - cell[1]) / cell[0]))
						line.append(' ');
					line.append(c.getValue().charAt(part));
				}
				out.append(line.toString().replaceAll(" +$", "")).append('|');
			}
			out.append(part == 0 ? "\n" : "");
		}
		return out.toString();
	}

	private static String show(SolverActivity solver, String l, int op, String r, int step) {
		solver.operatorChange(l, r, op);
		for (int i = 0; i < step; i++)
			solver.findViewById(R.id.solverStepRightBtn).performClick();
		return board(solver.mSolverView);
	}

	@Test
	public void eachOperatorIsWorkedOnTheBoard() {
		SolverActivity solver = SolverConfigureTest.startSolver("amy");
		// carries over the next column, the digits of the step highlighted, the answer so far
		assertEquals("|   8|+  7| 125|\n 11|  5|  6||", show(solver, "58", 0, "67", 2));
		// a borrow across the zero crosses out 3 and 0 and writes 2 and 9 above them
		assertEquals("|  30|-|    5|\n  29|  //2|    7||", show(solver, "302", 1, "7", 1));
		// the smaller number first: worked flipped, then shown back with a negative answer
		assertEquals("|  30|-|    5|\n  29|  //2|    7||", show(solver, "7", 1, "302", 2));
		assertEquals("    7|- 302| -295|\n|||", show(solver, "7", 1, "302", 5));
		// partial products stacked under the factors, then their sum
		assertEquals("     3|×   4|||\n    2|     5|    15|   100|", show(solver, "23", 2, "45", 2));
		assertEquals("    23|×   45|||||  1035|\n||    15|   100|   120|   800||", show(solver, "23", 2, "45", 5));
		// two single digits: each digit of the step highlighted
		assertEquals("|×||\n  2|  3|  6|", show(solver, "2", 2, "3", 1));
		// long division: products and remainders in the columns they belong to
		assertEquals("    13|12)156|||||\n||  -12|    36|   -36|     0|", show(solver, "156", 3, "12", 7));
		assertEquals("  Infinite|0)5|\n||", show(solver, "5", 3, "0", 1));
	}
}
