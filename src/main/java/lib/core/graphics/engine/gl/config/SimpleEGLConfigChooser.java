/*
 * Fixes ComponentSizeChooser to 8-bit colour with no alpha or stencil, and a minimum depth of 16
 * or 0.
 */
package lib.core.graphics.engine.gl.config;

/**
 * An RGB888 config without alpha, with a depth buffer of at least 16 bits when withDepthBuffer.
 */
public class SimpleEGLConfigChooser extends ComponentSizeChooser {

    public SimpleEGLConfigChooser(boolean withDepthBuffer, int debugFlags) {
        super(8, 8, 8, 0, withDepthBuffer ? 16 : 0, 0, debugFlags);
    }
}
