/*
 * Glide resource decoder that parses an SVG document from a byte stream with AndroidSVG and wraps
 * it in a resource, which the transcoder later turns into a drawable.
 */
package com.ralsadex.mllauncher.mlwidget.svg;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {

    @Override
    public boolean handles(InputStream source, Options options) {
        // Claims every stream, so any source routed to this decoder is parsed as SVG.
        return true;
    }

    @Nullable
    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);
            // Glide passes Integer.MIN_VALUE (Target.SIZE_ORIGINAL) when no size is requested; in
            // that case the document keeps its own width or height.
            if (width != Integer.MIN_VALUE) {
                svg.setDocumentWidth(width);
            }
            if (height != Integer.MIN_VALUE) {
                svg.setDocumentHeight(height);
            }
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // Parse errors become an IOException so Glide reports an ordinary load failure.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

}
