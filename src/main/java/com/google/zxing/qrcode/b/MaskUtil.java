/*
 * Scores a QR symbol under four mask penalty rules and reports which modules each of the eight
 * mask patterns inverts. Each rule method reads the matrix through getArray, getWidth and
 * getHeight and returns its own score; adding the scores and comparing masks is up to the caller.
 * Rules 3 and 4 treat a module equal to 1 as dark, while rules 1 and 2 only compare modules with
 * one another. Nothing is kept between calls.
 */
package com.google.zxing.qrcode.b;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class MaskUtil {
    /**
     * Weights: N1 is the score for a run of exactly five, N2 is per equal 2x2 block, N3 is per
     * finder-like pattern and N4 is per whole 10% step away from half dark.
     */
    private static final int N1 = 3;
    private static final int N2 = 3;
    private static final int N3 = 40;
    private static final int N4 = 10;

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MaskUtil() {
    }

    // Penalty for runs of five or more equal modules, counted along rows and along columns.
    static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        int result = 0;
        // The row pass and the column pass are independent, so one module can add to a row run and
        // a column run at the same time.
        result += applyMaskPenaltyRule1Internal(matrix, true);
        result += applyMaskPenaltyRule1Internal(matrix, false);
        return result;
    }

    // Penalty for every 2x2 block of equal modules.
    static int applyMaskPenaltyRule2(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        // Stopping one short of height and width keeps the +1 neighbours in bounds. Blocks
        // overlap, so a uniform 3x3 area holds four blocks and scores 4 * 3 = 12.
        for(int y = 0; y < height - 1; ++y) {
            for(int x = 0; x < width - 1; ++x) {
                byte value = array[y][x];
                if (value == array[y][x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    ++penalty;
                }
            }
        }

        return N2 * penalty;
    }

    // Penalty for 1:1:3:1:1 finder-like patterns with four clear modules on either side.
    static int applyMaskPenaltyRule3(ByteMatrix matrix) {
        int penalty = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for(int y = 0; y < height; ++y) {
            for(int x = 0; x < width; ++x) {
                byte[] rowArray = array[y];
                // The x + 6 < width test keeps the seven-module read in bounds, and it matches
                // 1011101. The clear-side check may run past either edge. A pattern at x = 0
                // therefore always counts, because its whole left side lies outside the row.
                if (x + 6 < width && rowArray[x] == 1 && rowArray[x + 1] == 0 && rowArray[x + 2] == 1 && rowArray[x + 3] == 1 && rowArray[x + 4] == 1 && rowArray[x + 5] == 0 && rowArray[x + 6] == 1 && (isWhiteHorizontal(rowArray, x - 4, x) || isWhiteHorizontal(rowArray, x + 7, x + 11))) {
                    ++penalty;
                }

                // The same test runs down column x, using y + 6 < height and the four rows above
                // or below.
                if (y + 6 < height && array[y][x] == 1 && array[y + 1][x] == 0 && array[y + 2][x] == 1 && array[y + 3][x] == 1 && array[y + 4][x] == 1 && array[y + 5][x] == 0 && array[y + 6][x] == 1 && (isWhiteVertical(array, x, y - 4, y) || isWhiteVertical(array, x, y + 7, y + 11))) {
                    ++penalty;
                }
            }
        }

        return penalty * N3;
    }

    // True when no dark module lies in [from, to) of the row; positions outside the row count as clear.
    private static boolean isWhiteHorizontal(byte[] row, int from, int to) {
        for(int i = from; i < to; ++i) {
            if (i >= 0 && i < row.length && row[i] == 1) {
                return false;
            }
        }

        return true;
    }

    // True when no dark module lies in rows [from, to) of the column; positions outside the matrix count as clear.
    private static boolean isWhiteVertical(byte[][] array, int column, int from, int to) {
        for(int i = from; i < to; ++i) {
            if (i >= 0 && i < array.length && array[i][column] == 1) {
                return false;
            }
        }

        return true;
    }

    // Penalty for deviation of the dark module share from one half.
    static int applyMaskPenaltyRule4(ByteMatrix matrix) {
        int marks = 0;
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        for(int y = 0; y < height; ++y) {
            byte[] arrayY = array[y];

            for(int x = 0; x < width; ++x) {
                if (arrayY[x] == 1) {
                    ++marks;
                }
            }
        }

        int total = matrix.getHeight() * matrix.getWidth();
        // Each step uses integer arithmetic and rounds down. With 21 x 21 = 441 modules and 270
        // dark, |540 - 441| = 99, 99 * 10 / 441 = 2, and 2 * N4 = 20; exactly half dark scores 0.
        // A matrix with no modules makes total zero, and the division throws ArithmeticException.
        return Math.abs(2 * marks - total) * 10 / total * N4;
    }

    // True when the given mask pattern flips the module at (x, y).
    static boolean getDataMaskBit(int maskPattern, int x, int y) {
        int intermediate;
        switch(maskPattern) {
            case 0:
                // + binds tighter than &, so this is (y + x) & 1. For example, x = 2, y = 1 gives
                // 1 and is not flipped, while x = 1, y = 1 gives 0 and is flipped.
                intermediate = y + x & 1;
                break;
            case 1:
                intermediate = y & 1;
                break;
            case 2:
                intermediate = x % 3;
                break;
            case 3:
                intermediate = (y + x) % 3;
                break;
            case 4:
                // Parsed as ((y >>> 1) + x / 3) & 1, where x / 3 is integer division.
                intermediate = (y >>> 1) + x / 3 & 1;
                break;
            case 5:
                int temp = y * x;
                // The sum is zero only when y * x is even and a multiple of 3, that is, a multiple
                // of 6. For example, x = 2, y = 3 is flipped.
                intermediate = (temp & 1) + temp % 3;
                break;
            case 6:
                int temp1 = y * x;
                // Parsed as ((temp1 & 1) + temp1 % 3) & 1, so only the parity of the sum matters.
                // For example, temp1 = 4 gives 0 + 1 = 1, which is not flipped.
                intermediate = (temp1 & 1) + temp1 % 3 & 1;
                break;
            case 7:
                // Parsed as ((y * x % 3) + ((y + x) & 1)) & 1.
                intermediate = y * x % 3 + (y + x & 1) & 1;
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }

        return intermediate == 0;
    }

    /**
     * When dimension is true, the method walks each row, with x as the row index into array[x][y];
     * when false, it walks each column. A run of length n >= 5 adds N1 + n - 5, so seven equal
     * modules add 3 + 2 = 5.
     */
    private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean dimension) {
        int penalty = 0;
        int numPerps = dimension ? matrix.getHeight() : matrix.getWidth();
        int numPerpElements = dimension ? matrix.getWidth() : matrix.getHeight();
        byte[][] array = matrix.getArray();

        for(int x = 0; x < numPerps; ++x) {
            int prev = 0;
            // The -1 start value makes the first module open a new run of length 1, as long as no
            // module stores -1.
            byte prevUnderlying = -1;

            for(int y = 0; y < numPerpElements; ++y) {
                byte underlying = dimension ? array[x][y] : array[y][x];
                if (underlying == prevUnderlying) {
                    ++prev;
                } else {
                    if (prev >= 5) {
                        penalty += N1 + (prev - 5);
                    }

                    prev = 1;
                    prevUnderlying = underlying;
                }
            }

            // This scores the run that reaches the end of the line, because the inner loop only
            // closes a run when the value changes.
            if (prev >= 5) {
                penalty += N1 + (prev - 5);
            }
        }

        return penalty;
    }
}
