/*
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite), an Android library whose
 * runtime is native code that does not run on a host JVM. Only the members the app calls
 * (mtb/MtbTFLiteLoader): it takes the model buffer and runs no model, so run() leaves the output
 * arrays as the caller gave them.
 */
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter {
    private final ByteBuffer mModel;

    public Interpreter(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            throw new IllegalArgumentException("Model ByteBuffer should not be null");
        }
        mModel = byteBuffer;
    }

    public void run(Object input, Object output) {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Input and output should not be null");
        }
    }

    public Tensor getInputTensor(int inputIndex) {
        throw new IllegalArgumentException("No tensor " + inputIndex + ": this stand-in holds no model runtime");
    }

    public Tensor getOutputTensor(int outputIndex) {
        throw new IllegalArgumentException("No tensor " + outputIndex + ": this stand-in holds no model runtime");
    }
}
