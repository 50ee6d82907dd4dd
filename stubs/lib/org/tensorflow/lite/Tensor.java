/*
 * Stand-in for TensorFlow Lite's Tensor (org.tensorflow:tensorflow-lite): only the type, which the app
 * names as the result of Interpreter.getInputTensor/getOutputTensor (mtb/MtbTFLiteLoader).
 */
package org.tensorflow.lite;

public final class Tensor {
    private Tensor() {
    }
}
