/*
 * Loads a TensorFlow Lite model from the app's assets and forwards inference and tensor queries to
 * its Interpreter. The constructor memory-maps the asset through loadModelFile and builds the
 * Interpreter from the mapped buffer. Load errors are only printed, which leaves mTFLite null; run
 * and the tensor getters call it without a check and then throw NullPointerException.
 */
package com.xiaomi.mtb;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.xiaomi.modem.ModemUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Objects;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;

public class MtbTFLiteLoader {

    private final Context mContext;
    private static final String LOG_TAG = "MtbTFLiteLoader";

    // hold the name of tflite model
    private final String modelName;
    // TensorFlow Lite Interpreter
    private Interpreter mTFLite;

    /** Load TF Lite model. */
    public MtbTFLiteLoader(Context activity, String modelName){
        mContext = activity;
        this.modelName = modelName;

        try {
            // In a constructor the field is always still null, so this check always passes.
            if (Objects.isNull(mTFLite)) {
                mTFLite = new Interpreter(loadModelFile(activity.getAssets(), modelName));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Memory-map the model file in Assets. */
    private MappedByteBuffer loadModelFile(AssetManager assets, String modelFilename)
            throws IOException {
        log("on loading Model File");
        // Reads the asset through the modelName field and mContext rather than the parameters; the
        // constructor passes the same values, so the result is identical. openFd needs the asset
        // stored uncompressed in the package.
        AssetFileDescriptor fileDescriptor = mContext.getAssets().openFd(modelName);
        FileInputStream inputStream = null;
        inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
        FileChannel fileChannel = null;
        fileChannel = inputStream.getChannel();
        // The offset and declared length locate the model bytes inside the package file, so only
        // that slice is mapped.
        long startOffset = fileDescriptor.getStartOffset();
        long declaredLength = fileDescriptor.getDeclaredLength();
        MappedByteBuffer retFile =  null;
        try {
            // A mapped buffer stays valid after its channel and stream are closed, so the finally
            // block can release them before the buffer is returned.
            retFile = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null){
                inputStream.close();
            }
            if (fileChannel != null) {
                fileChannel.close();
            }
            fileDescriptor.close();
        }
        return retFile;
    }

    public void run(Object input, Object output) {
        log("Run Model");
        // The input and output objects must match the shapes and types of the model's tensors,
        // which getInputTensor and getOutputTensor expose.
        mTFLite.run(input, output);
    }

    public Tensor getInputTensor(int index) {
        return mTFLite.getInputTensor(index);
    }

    public Tensor getOutputTensor(int index) {
        return mTFLite.getOutputTensor(index);
    }

    private static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }
}
