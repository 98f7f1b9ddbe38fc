/*
 * Jackson deserializer that builds an ImageUri from the current token's text, matching GsonCodec's
 * plain-string form. A non-scalar token such as an object start gives null from getValueAsString,
 * and that null is passed to the ImageUri constructor.
 */
package app.protocol.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.spotify.protocol.types.ImageUri;

import java.io.IOException;

public class ImageUriDeserializer extends StdDeserializer<ImageUri> {

  public ImageUriDeserializer() {
    super(ImageUri.class);
  }

  @Override
  public ImageUri deserialize(JsonParser parser,
      DeserializationContext context) throws IOException {
    return new ImageUri(parser.getValueAsString());
  }
}
