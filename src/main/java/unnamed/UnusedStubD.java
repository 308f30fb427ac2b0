package unnamed;

class UnusedStubD
{
}
