package work;

/** The ids of work runs. */
public class RunIds {
}
