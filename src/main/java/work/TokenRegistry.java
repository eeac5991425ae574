package work;

/** Keeps the tokens of work runs. */
public interface TokenRegistry {
}
