/*
 * Sync states of a file, each with its own numeric code, plus a rule that picks which of two
 * states wins.
 */
package app.ui;

public enum FileStatus {
    UNKNOWN(-1),
    NONE(0),
    OK(1),
    MODIFIED(2),
    IN_PROGRESS(3),
    FILTERED(4);

    private int code;
    private FileStatus(int code) {
        this.code = code;
    }
    
    public int getCode() {
        return code;
    }

    /**
     * The lower rank wins and ties return status2; for example MODIFIED (rank 1) against OK (rank
     * 2) gives MODIFIED.
     */
    public static FileStatus higherPriority(FileStatus status1, FileStatus status2) {
        int rank1 = rank(status1);
        int rank2 = rank(status2);

        if (rank1 < rank2)
            return status1;
        return status2;
    }

    /**
     * IN_PROGRESS ranks first and UNKNOWN last, an order unlike the codes; a null level throws
     * NullPointerException in the switch.
     */
    private static int rank(FileStatus level) {
        switch (level) {
        case IN_PROGRESS:
            return 0x00;
        case MODIFIED:
            return 0x01;
        case OK:
            return 0x02;
        case FILTERED:
            return 0x03;
        case NONE:
            return 0x04;
        case UNKNOWN:
            return 0x05;
        default:
            return 8000;
        }
    }
}
