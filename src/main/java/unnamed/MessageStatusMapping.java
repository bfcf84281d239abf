/*
 * Maps each EMMessage.Status ordinal to an index: INPROGRESS 1, SUCCESS 2, FAIL 3; every other
 * status stays 0.
 */
package unnamed;

import com.hyphenate.chat.EMMessage;

public final class MessageStatusMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[EMMessage.Status.values().length];

    static {
        $EnumSwitchMapping$0[EMMessage.Status.INPROGRESS.ordinal()] = 1;
        $EnumSwitchMapping$0[EMMessage.Status.SUCCESS.ordinal()] = 2;
        $EnumSwitchMapping$0[EMMessage.Status.FAIL.ordinal()] = 3;
    }
}
