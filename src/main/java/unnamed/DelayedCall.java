package unnamed;

/**
 * Runnable that stores an object and two ints, and on run passes them with null to that object's a
 * call.
 */
class DelayedCall implements Runnable {
	final ca outer;
	final int first;
	final int second;

	DelayedCall(ca manager, int firstValue, int secondValue) {
		super();
		outer = manager;
		first = firstValue;
		second = secondValue;
	}

	@Override
	public void run() {
		outer.a(outer.u.d, null, first, second);
	}
}
