/*
 * Keeps the starting numbers and operator index until onCreate. onCreate inflates the layout,
 * fills both fields and the operator spinner, and wires OK and Cancel. OK checks the left field
 * and then the right one, and reports to the listener and dismisses only when both pass. Cancel
 * dismisses without reporting anything.
 */
package com.vallera.blackboard.math.solver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.Operator;

/**
 * Asks for the solver's two numbers and operator and reports them through
 * SolverParametersChangeListener.operatorChange. Each number must be 1 to 4 digits, which is what
 * Card and ArithmeticExample can take.
 */
public class SolverConfigDialog extends Dialog
{
	private SolverParametersChangeListener mListener;
	private Typeface tf;
	private String lparam;
	private String rparam;
	private int op;

	public SolverConfigDialog(Context context, SolverParametersChangeListener listener, Typeface tf,
			String lparam, String rparam, int op)
	{
		super(context, R.style.EgDefaultDialog);
		mListener = listener;
		this.tf = tf;
		this.lparam = lparam;
		this.rparam = rparam;
		this.op = op;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solver_config_dialog);
		setTitle(R.string.solver_config_dialog_title);

		final EditText leftField = (EditText) findViewById(R.id.solverConfigLeft);
		final EditText rightField = (EditText) findViewById(R.id.solverConfigRight);
		final Spinner opSpinner = (Spinner) findViewById(R.id.solverConfigOperator);
		leftField.setTypeface(tf);
		rightField.setTypeface(tf);
		leftField.setText(lparam);
		rightField.setText(rparam);

		// Spinner positions 0 to 3 are the operator codes, each labelled with Operator's symbol
		// for that code. A position therefore serves as the op value both when coming in and going
		// out.
		Operator operator = new Operator();
		String[] symbols = new String[4];
		for (int i = 0; i < symbols.length; i++)
			symbols[i] = operator.getStringForOperator(i);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, symbols);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		opSpinner.setAdapter(adapter);
		// op is used directly as a spinner position, so it is expected to be 0 to 3.
		opSpinner.setSelection(op);

		((Button) findViewById(R.id.solverConfigOK)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Trimmed first, so " 12 " is taken as "12".
				String l = leftField.getText().toString().trim();
				String r = rightField.getText().toString().trim();
				// Accepts 1 to 4 ASCII digits, for example "0042", and rejects "12345", "-3" and
				// the empty string. Only the first failing field gets an error, so an error on the
				// right field shows only once the left one is valid.
				if (!l.matches("[0-9]{1,4}"))
					leftField.setError(getContext().getString(R.string.solver_config_dialog_error));
				else if (!r.matches("[0-9]{1,4}"))
					rightField.setError(getContext().getString(R.string.solver_config_dialog_error));
				else
				{
					// The numbers go out as the trimmed strings, with any leading zeros kept, and
					// the operator goes out as the spinner position.
					mListener.operatorChange(l, r, opSpinner.getSelectedItemPosition());
					dismiss();
				}
			}
		});

		((Button) findViewById(R.id.solverConfigCancel)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Closes the dialog without calling the listener.
				dismiss();
			}
		});
	}
}
