package com.pribeto.wristband.utility;

public class PasswordVerification {

    /**
     *  Password must have:
     *      Upper case characters
     *      Lower case characters
     *      At least 8 characters
     *      At least 1 number
     *      At least 1 special character
     *
     * @param input
     * @return short
     */
    // Returns an interger between 0 and 5 to indicate which rule was violated
    public static short Verify(String input)
    {
        // Rules run in this order and the first failure is returned: 1 no digit, 2 no special, 3
        // no lowercase, 4 no uppercase, 5 under 8 characters; 0 means all pass. Null input throws.
        if (! isNumberContains(input))
            return 1;

        if (! isSpecialContains(input))
            return 2;

        if (! isLowerContains(input))
            return 3;

        if (! isUpperContains(input))
            return 4;

        if (! isLength(input))
            return 5;

        return 0;
    }

    private static boolean isLength( String input)
    {
        if (input.length() >= 8)
            return true;

        return false;
    }

    private static boolean isNumberContains(String input)
    {
        return input.matches(".*\\d+.*");
    }

    public static boolean isSpecialContains(String input)
    {
        // Special means any character other than an ASCII letter, digit or space.
        return input.matches(".*[^A-Za-z0-9 ].*");
    }

    public static boolean isLowerContains(String input)
    {
        return input.matches(".*(?=.*[a-z]).*");
    }
    public static boolean isUpperContains(String input)
    {
        return input.matches(".*(?=.*[A-Z]).*");
    }

}
