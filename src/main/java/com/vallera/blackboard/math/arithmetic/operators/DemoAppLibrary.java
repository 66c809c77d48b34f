package com.vallera.blackboard.math.arithmetic.operators;

public class DemoAppLibrary {

    private static DemoAppLibrary instance = new DemoAppLibrary();
	private static boolean bIsDemo = false;

	private DemoAppLibrary() {
        // Do nothing here. We don't want anybody else constructing us.
	}

	public static boolean IsDemo() {
        // Checks whether the activation library class is on the
        // classpath. The application counts as the demo when the
        // class is missing.
        Class <?> DemoAppLib = null;
        try {
        // Only asks whether the class exists; it is not instantiated.
            DemoAppLib = Class.forName("com.vallera.blackboard.math.arithmetic.demo.activationlib.DemoAppLib");
        } catch (ClassNotFoundException e) {
            bIsDemo = true;
        }
        // A failed lookup leaves DemoAppLib null, so this check alone decides the result. The
        // answer is recomputed on every call, and the field keeps only the last one.
        if (DemoAppLib == null) {
            bIsDemo = true;
        } else {
            bIsDemo = false;
        }
		return bIsDemo;
	}

	DemoAppLibrary getInstance() {
		return instance;
	}
}
