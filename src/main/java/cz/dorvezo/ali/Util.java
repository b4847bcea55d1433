package cz.dorvezo.ali;

public final class Util {
    private Util() {
    }

    /**
     * @return the greatest common divisor of the numbers, 0 for none
     */
    public static int gcd(int[] numbers) {
        int result = 0;
        for (int number : numbers) {
            int a = Math.abs(result);
            int b = Math.abs(number);
            while (b != 0) {
                final int rest = a % b;
                a = b;
                b = rest;
            }
            result = a;
        }
        return result;
    }
}
