/*
 * Checks that MoveException.moveExceptionFromException returns the MoveException at the root of a
 * cause chain. When the root is some other exception, it instead wraps the exception it was given
 * as the cause of a new one.
 */
package com.bralatix.sdk.edit;

import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

public class MoveExceptionTest {

	@Test
	public void moveExceptionFromExceptionFindsTheRootMoveExceptionOrWraps() {
		MoveException root = new MoveException("destination is read-only");
		assertSame(root, MoveException.moveExceptionFromException(root));
		// A MoveException two causes down is still returned itself, so the lookup walks getCause
		// links rather than checking only the top.
		assertSame(root, MoveException.moveExceptionFromException(new RuntimeException(new IllegalStateException(root))));

		IOException io = new IOException("disk full");
		assertSame(io, MoveException.moveExceptionFromException(io).getCause());
		// Not a MoveException at the root: the given exception is wrapped.
		RuntimeException outer = new RuntimeException(io);
		assertSame(outer, MoveException.moveExceptionFromException(outer).getCause());
	}
}
