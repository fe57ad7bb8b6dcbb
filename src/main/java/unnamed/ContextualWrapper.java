package unnamed;

/**
 * Adds no behaviour and only passes the message to BaseWrapper.
 */
public final class ContextualWrapper extends BaseWrapper{
    public ContextualWrapper(MessageLite mensagem){
        super(mensagem);
    }
}
