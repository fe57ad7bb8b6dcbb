package unnamed;

/**
 * Adds no behaviour and only passes the message to MessageBuilder.
 */
public final class ContextualWrapper extends MessageBuilder{
    public ContextualWrapper(MessageLite mensagem){
        super(mensagem);
    }
}
