package com.vallera.blackboard.math.solver;

/**
 * Receives the problem chosen in SolverConfigDialog.
 */
public interface SolverParametersChangeListener
{
	void operatorChange(String lparam, String rparam, int opt);
}
