package media;

/** An extractor for one container format. */
public interface ContainerExtractor {
}
