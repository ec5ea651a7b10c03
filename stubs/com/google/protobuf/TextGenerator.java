package com.google.protobuf;

import java.io.IOException;

/**
 * Stand-in for protobuf-java's TextFormat.TextGenerator, which the jar keeps private: prints text
 * to an Appendable and starts every line with the current indent.
 */
public final class TextGenerator {
    public final StringBuilder indent = new StringBuilder();
    private final Appendable output;
    private boolean atStartOfLine = true;

    public TextGenerator(Appendable output) {
        this.output = output;
    }

    public void print(CharSequence text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            if (atStartOfLine) {
                output.append(indent);
            }
            char c = text.charAt(i);
            output.append(c);
            atStartOfLine = c == '\n';
        }
    }
}
