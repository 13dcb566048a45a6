package guard;

/** Runs a section of work exclusively. */
public interface SynchronizationGuard {
    void runCriticalSection(Runnable section);
}
