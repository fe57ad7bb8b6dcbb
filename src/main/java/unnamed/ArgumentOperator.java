/*
 * Two-argument function object whose behaviour is chosen by an opcode; the six shared constants
 * cover opcodes 0 to 5. Opcode 0 and any unlisted opcode add a ContextElement to an
 * ExecutionContext with plus, while opcodes 1 to 5 work on the first argument and ignore the
 * second.
 */
package unnamed;

public final class ArgumentOperator extends AbstractValue implements Function2 {
    public static final ArgumentOperator COMPOSE = new ArgumentOperator(2, 0);
    public static final ArgumentOperator BOOLEAN_PASS = new ArgumentOperator(2, 1);
    public static final ArgumentOperator INCREMENT = new ArgumentOperator(2, 2);
    public static final ArgumentOperator IDENTITY = new ArgumentOperator(2, 3);
    public static final ArgumentOperator NULL_CHECK = new ArgumentOperator(2, 4);
    public static final ArgumentOperator FIRST_ARG = new ArgumentOperator(2, 5);

    public final int opcode;

    public ArgumentOperator(int arity, int opcode) {
        super(arity);
        this.opcode = opcode;
    }

    @Override
    public final Object invoke(Object receiver, Object index) {
        switch (this.opcode) {
            case 0:
                ExecutionContext context = (ExecutionContext) receiver;
                ContextElement element = (ContextElement) index;
                return context.plus(element);

            case 1:
                // Unboxing makes a null receiver throw NullPointerException; otherwise the same
                // Boolean comes back.
                Boolean result = (Boolean) receiver;
                result.booleanValue();
                return result;

            case 2:
                // Receiver 4 gives 5, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                return Integer.valueOf(((Number) receiver).intValue() + 1);

            case 3:
                return receiver;

            case 4:
                // Any non-null receiver is passed to Check.failUnexpected, and null passes through
                // as null.
                if (receiver != null) {
                    Check.failUnexpected();
                }
                return null;

            case 5:
                // A receiver of another type throws ClassCastException here, while null passes
                // through.
                return (ThreadContextState) receiver;

            default:
                return ((ExecutionContext) receiver).plus((ContextElement) index);
        }
    }
}
