/*
 * Function object that finds the match following the one held in a RegexMatchHolder, reusing that
 * holder's input text and pattern.
 */
package unnamed;

import java.util.regex.Matcher;

public final class MatchNextFunction extends ReflectedFunctionBase implements NextFunction {
    public static final MatchNextFunction NEXT = new MatchNextFunction(1, RegexMatchHolder.class, "next", "next()Lkotlin/text/MatchResult;", 0);

    public MatchNextFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object receiver) {
        RegexMatchHolder target = (RegexMatchHolder) receiver;
        String text = target.input;
        Matcher matcher = target.matcher;
        // Step past an empty match so the search keeps moving forward.
        int nextIndex = matcher.end() + (matcher.end() == matcher.start() ? 1 : 0);

        // There is nothing left past the end: for text "ab" with an empty match at 2, nextIndex is
        // 3 and null is returned.
        if (nextIndex > text.length()) {
            return null;
        }

        // A fresh matcher from the same pattern is used, so the holder's own matcher keeps its
        // state.
        Matcher newMatcher = matcher.pattern().matcher(text);
        return RuntimeSupport.findMatch(newMatcher, nextIndex, text);
    }
}
