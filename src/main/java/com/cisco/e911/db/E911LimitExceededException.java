package com.cisco.e911.db;

/**
 * E911LimitExceededException indicates that there was a limit being
 * exceeded.  Here are some example use cases.
 * <p>
 *         - number of locations allowed to be assigned to a call
 *         manager
 *         - number of users allowed to be associated to a phone
 *           number.
 */

public class  E911LimitExceededException extends Exception
{
	private static final long serialVersionUID = -6499153716211804084L;

	public E911LimitExceededException(String ex)
   {
      super(ex);
   }

   public E911LimitExceededException(Exception ex)
   {
      // Keeps only the toString text of ex, not ex as a cause, so its stack trace is lost.
      super(ex.toString());
   }
}
