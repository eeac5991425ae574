package datasource;

/** The input a manifest is read from. */
public interface SourceInput {
}
